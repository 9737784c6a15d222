/*
 * Builds a confirmation dialog from union_sdk_download_dialog with the app's icon and name, and
 * routes its two buttons to an OnDownloadDialogBtnClickListener. The method returns the dialog
 * without showing it, so the caller has to call show.
 */
package com.lannevel.union.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionDrawVideoAd.AdInfo;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

/**
 * The dialog that asks before an app ad starts its download.
 */
public final class UnionSDKDialog {

    public interface OnDownloadDialogBtnClickListener {
        void onDownload();

        void onCancel();
    }

    private UnionSDKDialog() {
    }

    /**
     * Builds the dialog, on the current activity when there is one, and returns it unshown.
     */
    public static Dialog showDownloadSureDialog(Context context, final OnDownloadDialogBtnClickListener listener,
                                                AdInfo adInfo) {
        // A Dialog needs an activity's window to be shown, so the tracked activity is preferred;
        // the passed context is used only when none is tracked.
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        Context owner = activity != null ? activity : context;
        final Dialog dialog = new Dialog(owner);
        dialog.setContentView(R.layout.union_sdk_download_dialog);
        if (adInfo != null) {
            if (!TextUtils.isEmpty(adInfo.iconUrl)) {
                // The icon loads asynchronously through Glide, and only for a non-empty URL. The
                // name is set even when null, which leaves the text empty.
                Glide.with(owner).load(adInfo.iconUrl).into((ImageView) dialog.findViewById(R.id.iv_dialog_app_icon));
            }
            ((TextView) dialog.findViewById(R.id.tv_dialog_app_name)).setText(adInfo.appName);
        }
        dialog.findViewById(R.id.btn_dialog_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button dismisses the dialog before calling back; a null listener fails only
                // at click time.
                dialog.dismiss();
                listener.onDownload();
            }
        });
        dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onCancel();
            }
        });
        return dialog;
    }
}
