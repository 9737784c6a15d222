/*
 * Receives the two buttons of the download confirm dialog that TitleClickListener opens. Confirm
 * clicks the ttHolder action view, which is registered with the ad as a click view, and then tells
 * the custom listener. Cancel only tells the custom listener.
 */
package com.lannevel.union.sdk.banner;

import com.lannevel.union.sdk.ui.UnionSDKDialog;

class DownloadSureListener implements UnionSDKDialog.OnDownloadDialogBtnClickListener {
    final TitleClickListener listener;

    DownloadSureListener(TitleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDownload() {
        listener.outer.ttHolder.layoutAction.performClick();
        if (listener.outer.customItemClickListener != null) {
            listener.outer.customItemClickListener.onDownload();
        }
    }

    @Override
    public void onCancel() {
        if (listener.outer.customItemClickListener != null) {
            listener.outer.customItemClickListener.onCancel();
        }
    }
}
