package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the KS ad network SDK's draw ad. Whoever loads a network ad hands it in.
 */
public interface KsDrawAd {

    interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayEnd();

        void onVideoPlayError();
    }

    View getDrawView(Context context);

    void setAdInteractionListener(AdInteractionListener listener);
}
