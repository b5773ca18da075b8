/*
 * Dialog variant from BaseAnimDialog that inflates the head-dialog layout. During binding it looks
 * up the circular avatar view and starts a Glide request for that view's context.
 */
package com.pelrirex.basemodule.dialog;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.Glide;
import com.pelrirex.basemodule.LayoutIds;
import com.pelrirex.basemodule.ViewIds;
import com.pelrirex.basemodule.widget.CircleImageView;

public class WithHeadDialog extends BaseAnimDialog {

    CircleImageView avatarView;

    protected WithHeadDialog() {
        super(null);
    }


    @Override
    @SuppressLint("InflateParams")
    public View createView(LayoutInflater inflater) {
        View v = inflater.inflate(LayoutIds.withHeadDialog, null);

        return v;
    }

    @Override
    protected void bindView(View v) {
        avatarView = v.findViewById(ViewIds.headAvatar);
        Glide.with(v.getContext());
        // no image source is given, so binding always fails here
        throw null;
    }
}
