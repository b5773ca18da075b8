/*
 * Screen where the current user adds and removes impression tags about another user, whose
 * UserInfo arrives in the USER_INFO extra. init asks the presenter for the tags, and the add and
 * delete callbacks both repeat that same request, whose result in myImpressList rebuilds the
 * wrapping tag list. Adding goes through a text dialog, and deleting goes through a yes/no prompt
 * on a tapped tag. The title-bar back button, the save button and the system back key each post an
 * Impression event on the EventBus default bus before finishing, so any subscriber learns the
 * screen closed.
 */
package com.pelrirex.toursales.ui.my.homepage.activity;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.service.UserRepository;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.toursales.Impression;
import com.pelrirex.api.manager.toursales.MyImpression;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.basemodule.dialog.DialogHelper;
import com.pelrirex.basemodule.dialog.RemindDialog;
import com.pelrirex.basemodule.widget.CircleImageView;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.ui.my.adapter.ImpressionAdapter;
import com.pelrirex.toursales.ui.my.unit.presenter.ImpressionPresenter;
import com.pelrirex.toursales.ui.my.unit.view.ImpressionView;
import com.pelrirex.toursales.ui.post.LinkEditDialog;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class ImpressActivity extends WithTokenBaseTitleBarActivity<ImpressionPresenter> implements ImpressionView {

    private CircleImageView headView;
    private TextView impressText;
    private TextView editView;
    private TextView addView;
    private TextView saveView;
    private RecyclerView impressRecycler;
    private User.UserInfo userInfo;
    /**
     * Replaced rather than mutated on each load, which is why initRecycleView builds a new adapter
     * around it every time.
     */
    private List<MyImpression.Impression.ItemsBean> impressItems = new ArrayList<>();

    private ImpressionAdapter impressAdapter;


    @Override
    public ImpressionPresenter getPresenter() {
        return new ImpressionPresenter(this);
    }

    @Override
    public void getExtra() {
        super.getExtra();
        // init, addImpress and impressDel all dereference userInfo, so a missing USER_INFO extra
        // leaves it null and those calls throw a NullPointerException.
        userInfo = (User.UserInfo) getIntent().getSerializableExtra("USER_INFO");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_impress;
    }

    @Override
    public void init() {
        headView = (CircleImageView) findView(R.id.civImpressHead);
        impressText = (TextView) findView(R.id.tvImpressText);
        editView = (TextView) findView(R.id.tvImpressEdit);
        addView = (TextView) findView(R.id.tvImpressAdd);
        saveView = (TextView) findView(R.id.tvImpressSave);
        impressRecycler = (RecyclerView) findView(R.id.rvImpress);
        // Arguments are the viewed user's uid and then the current user's id; the result arrives
        // in myImpressList.
        presenter.loadMyImpressions(userInfo.uid, UserRepository.getInstance().getUserId());
        // icon_head_bg is shown both while the avatar loads and when it fails to load.
        Glide.with(this).load(userInfo.avatar).error(R.drawable.icon_head_bg).placeholder(R.drawable.icon_head_bg).into(headView);
        impressText.setText("给" + userInfo.real_name + "添加以下印象");
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("说说你对Ta的印象");

        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting before finish means subscribers are told even when the user leaves by
                // the title-bar back button.
                EventBus.getDefault().post(new Impression());
                ImpressActivity.this.finish();
            }
        });
    }

    @Override
    public void setListener() {
        clickView(addView).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                FragmentManager supportManager = getSupportFragmentManager();
                LinkEditDialog dialog = new LinkEditDialog("添加印象", "", "说说你对Ta的印象", true);
                dialog.show(supportManager,"H5LinkDialog");
                // The listener is attached after show; addImpression takes the current user's id
                // first and the viewed user's uid second, the reverse order of loadMyImpressions.
                dialog.setListener(new LinkEditDialog.LinkConfirmListener() {
                    @Override
                    public void onConfirm(String content) {
                        presenter.addImpression(UserRepository.getInstance().getUserId(),userInfo.uid,content);
                    }
                });
            }
        });

        clickView(saveView).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                EventBus.getDefault().post(new Impression());
                ImpressActivity.this.finish();
            }
        });
    }

    @Override
    public void impressList(Impression data) {
    }

    @Override
    public void addImpress(Impression data) {
        // A successful add reloads the whole list instead of inserting the returned Impression
        // locally.
        presenter.loadMyImpressions(userInfo.uid, UserRepository.getInstance().getUserId());

    }

    /**
     * Runs after every load, so it creates a new layout manager and adapter each time; a new
     * adapter is needed because impressItems points to a different list after each load.
     */
    public void initRecycleView() {
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        // Row direction with wrapping lays tags left to right and starts a new line when a row is
        // full; FLEX_START keeps each row packed at its start.
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setAlignItems(AlignItems.STRETCH);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);

        impressRecycler.setLayoutManager(flexboxLayoutManager);
        impressRecycler.setClipToPadding(false);
        impressAdapter = new ImpressionAdapter(this, impressItems);
        impressRecycler.setAdapter(impressAdapter);
        impressAdapter.setListener(new ImpressionAdapter.OnImpressionSelectListener() {
            @Override
            public void onSelect(MyImpression.Impression.ItemsBean item, int position) {
                DialogHelper.showYesNo(ImpressActivity.this, "是否删除该印象？", new RemindDialog.RemindListener() {
                    @Override
                    public void onConfirm() {
                        // Deletion is keyed by the tag's own uid and id, with an empty middle
                        // argument; impressDel then reloads the list.
                        presenter.deleteImpression(item.uid, "", item.id);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });

        impressAdapter.notifyDataSetChanged();

    }


    @Override
    public void myImpressList(MyImpression data) {
        // Only the first group's items are shown, and an empty response still yields an empty list
        // so the recycler gets an adapter. Example: a response with three groups shows
        // items.get(0).items and ignores the other two.
        if (data.items.isEmpty()){
            impressItems=new ArrayList<>();
        }else {
            impressItems = data.items.get(0).items;
        }
        initRecycleView();
    }

    @Override
    public void impressDel() {
        // Deletion, like adding, is followed by a full reload rather than a local removal.
        presenter.loadMyImpressions(userInfo.uid, UserRepository.getInstance().getUserId());
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, then the event is posted and finish is called, matching
        // the other two exit paths.
        super.onBackPressed();
        EventBus.getDefault().post(new Impression());
        ImpressActivity.this.finish();
    }
}
