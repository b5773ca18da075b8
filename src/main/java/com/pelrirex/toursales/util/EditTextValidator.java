/*
 * Keeps a button's enabled state in step with EditText contents. The fields' text-change streams
 * are merged with combineLatest, a validator turns the latest texts into a boolean, and the result
 * is applied to the button on the main thread. The binding lasts until the returned Subscription
 * is unsubscribed.
 */
package com.pelrirex.toursales.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.jakewharton.rxbinding.widget.RxTextView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.FuncN;

/**
 * 用于EditText被输入内容即启用button时的工具类
 */
public class EditTextValidator {

    public static Subscription enableWhenAllFilled(final View button, EditText... editTexts) {
        return bindEnabled(button, new FuncN<Boolean>() {
            @Override
            public Boolean call(Object... args) {
                for (Object txt : args) {
                    // Text is trimmed, so a field holding only spaces counts as empty.
                    if (TextUtils.isEmpty(txt.toString().trim())) {
                        return false;
                    }
                }
                return true;
            }
        }, editTexts);
    }

    public static Subscription bindEnabled(final View button, FuncN<Boolean> validator,
                                           EditText... editTexts) {
        List<Observable<CharSequence>> list = new ArrayList<>();
        for (EditText editText : editTexts) {
            list.add(RxTextView.textChanges(editText));
        }
        // combineLatest emits only after every field has emitted once.
        return Observable.combineLatest(list, validator)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(button::setEnabled, throwable -> {
                    button.setEnabled(false);
                });
    }
}
