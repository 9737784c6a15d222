/*
 * Opens the download confirm dialog for a tt draw feed ad of interaction type 4, whose title row
 * is not an ad click view. The dialog gets a DownloadSureListener and adInfo. The custom listener
 * is told of the title click with the interaction type even when the dialog stays hidden.
 */
package com.lannevel.union.sdk.banner;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.ui.UnionSDKDialog;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

class TitleClickListener implements View.OnClickListener {
    final DrawVideoAdImpl outer;
    final Context context;
    final TTDrawFeedAd ttDrawFeedAd;

    TitleClickListener(DrawVideoAdImpl outer, Context context, TTDrawFeedAd ttDrawFeedAd) {
        this.outer = outer;
        this.context = context;
        this.ttDrawFeedAd = ttDrawFeedAd;
    }

    @Override
    public void onClick(View v) {
        BLogger.d("UAD_LOG", "gdtAdViewHolder.layoutTitle click");
        //获取dialog
        Dialog dialog = UnionSDKDialog.showDownloadSureDialog(context, new DownloadSureListener(this), outer.adInfo);
        if (outer.customItemClickListener != null) {
            outer.customItemClickListener.onTitleClick(ttDrawFeedAd.getInteractionType());
        }
        // Shows the dialog only when the current activity exists and is neither destroyed nor
        // finishing, because showing a dialog on a dead activity's window throws.
        if (UnionActivityUtils.getInstance().getCurrentActivity() != null
                && !UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed()
                && !UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
            dialog.show();
        }
    }
}
