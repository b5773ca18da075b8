/*
 * Wraps the blog-form endpoints of RemoteApi in RxJava Observables on one shared instance: saving
 * blog content, creating a form, listing forms and exporting one. Each method checks
 * AppConfig.isLoggedIn() and fails with NotLoggedInException before building anything. Otherwise
 * it copies its string arguments unchanged into a map under the same key names, runs the map
 * through filterQueryMap2 and returns the remote result as emitted. No state is kept between
 * calls.
 */
package app.api.service;

import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.api.manager.toursales.ExportForm;
import com.pelrirex.api.manager.toursales.FormListInfo;
import com.pelrirex.api.manager.toursales.FormsInfo;

import java.util.HashMap;
import java.util.Map;

import api.base.RemoteApi;
import exception.NotLoggedInException;
import common.util.AppConfig;
import rx.Observable;
import rx.functions.Func1;

public class FormRepository extends BaseService {

    /**
     * Volatile so the unlocked read in getInstance sees either null or a fully built repository.
     */
    private static volatile FormRepository instance;

    public static FormRepository getInstance() {
        if (instance == null) {
            synchronized (FormRepository.class) {
                // Checked again while holding the lock because another thread may have created the
                // instance after the first check.
                if (instance == null) {
                    instance = new FormRepository();
                }
            }
        }
        return instance;
    }

    /**
     * 保存博文
     *
     * @param circles_no 圈子id
     * @param blog_no 博文编号
     * @param tool_create_no 工具新建编号
     * @param content 内容
     */
    public Observable<TypeConverInfo> postBlogContent(String circles_no, String blog_no,
        String tool_create_no, String content) {
        // Evaluated when the method is called; a logged-out caller gets an Observable that only
        // emits NotLoggedInException.
        if (!AppConfig.isLoggedIn()) {
            return Observable.error(new NotLoggedInException());
        }
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("circles_no", circles_no);
        hashMap.put("blog_no", blog_no);
        hashMap.put("tool_create_no", tool_create_no);
        // Every argument is put as given; null values are not filtered here, so any handling of
        // them is left to filterQueryMap2.
        hashMap.put("content", content);
        // flatMap with Observable.just re-emits the writeForm result unchanged.
        return RemoteApi.writeForm(filterQueryMap2(hashMap)).flatMap(
            new Func1<TypeConverInfo, Observable<TypeConverInfo>>() {

                @Override
                public Observable<TypeConverInfo> call(TypeConverInfo result) {
                    return Observable.just(result);
                }
            });
    }

    /**
     * 导出表单
     *
     * @param blog_no 博文编号
     * @param tool_create_no 工具编号
     */
    public Observable<ExportForm> exportForm(String blog_no, String tool_create_no) {
        if (!AppConfig.isLoggedIn()) {
            return Observable.error(new NotLoggedInException());
        }
        Map<String, String> hashMap = new HashMap<>();
        // Export needs only the blog and tool-creation numbers, without the circle number that
        // getFormList also sends.
        hashMap.put("blog_no", blog_no);
        hashMap.put("tool_create_no", tool_create_no);
        return RemoteApi.fetchExportForm(filterQueryMap2(hashMap))
            .flatMap(new Func1<ExportForm, Observable<ExportForm>>() {
                @Override
                public Observable<ExportForm> call(ExportForm result) {
                    return Observable.just(result);
                }
            });
    }

    /**
     * 表单列表
     *
     * @param circles_no 圈子id
     * @param blog_no 博文编号
     * @param tool_create_no 工具编号
     */
    public Observable<FormListInfo> getFormList(String circles_no, String blog_no,
        String tool_create_no) {
        if (!AppConfig.isLoggedIn()) {
            return Observable.error(new NotLoggedInException());
        }
        Map<String, String> hashMap = new HashMap<>();
        // Unlike getForms, this listing also sends circles_no alongside the blog and tool-creation
        // numbers.
        hashMap.put("circles_no", circles_no);
        hashMap.put("blog_no", blog_no);
        hashMap.put("tool_create_no", tool_create_no);
        return RemoteApi.fetchFormListInfo(filterQueryMap2(hashMap))
            .flatMap(new Func1<FormListInfo, Observable<FormListInfo>>() {
                @Override
                public Observable<FormListInfo> call(FormListInfo result) {
                    return Observable.just(result);
                }
            });
    }

    /**
     * 创建表单
     *
     * @param circles_no 圈子id
     * @param tool_no 工具编号
     * @param blog_content 博文描述
     * @param form_name 表单名称
     * @param form_content 表单内容
     */
    public Observable<TypeConverInfo> createForm(String circles_no, String tool_no,
        String blog_content, String form_name, String form_content) {
        if (!AppConfig.isLoggedIn()) {
            return Observable.error(new NotLoggedInException());
        }
        Map<String, String> hashMap = new HashMap<>();
        // Creation uses tool_no rather than tool_create_no, and it sends the blog description
        // together with the form's name and content.
        hashMap.put("circles_no", circles_no);
        hashMap.put("tool_no", tool_no);
        hashMap.put("blog_content", blog_content);
        hashMap.put("form_name", form_name);
        hashMap.put("form_content", form_content);
        return RemoteApi.launchForm(filterQueryMap2(hashMap)).flatMap(
            new Func1<TypeConverInfo, Observable<TypeConverInfo>>() {
                @Override
                public Observable<TypeConverInfo> call(TypeConverInfo result) {
                    return Observable.just(result);
                }
            });
    }

    /**
     * 获取表单列表
     *
     * @param blog_no 博文编号
     * @param tool_create_no 工具编号
     */
    public Observable<FormsInfo> getForms(String blog_no, String tool_create_no) {
        if (!AppConfig.isLoggedIn()) {
            return Observable.error(new NotLoggedInException());
        }
        Map<String, String> hashMap = new HashMap<>();
        // Same two keys as exportForm, sent to fetchFormsInfo instead of fetchExportForm.
        hashMap.put("blog_no", blog_no);
        hashMap.put("tool_create_no", tool_create_no);
        return RemoteApi.fetchFormsInfo(filterQueryMap2(hashMap)).flatMap(
            new Func1<FormsInfo, Observable<FormsInfo>>() {
                @Override
                public Observable<FormsInfo> call(FormsInfo result) {
                    return Observable.just(result);
                }
            });
    }
}
