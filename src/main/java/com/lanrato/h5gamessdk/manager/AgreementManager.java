/*
 * Builds agreement page addresses from the configured server URL and clears the agreement dialog
 * it holds.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Dialog;

public class AgreementManager {

    private static final AgreementManager instance = new AgreementManager();
    private Dialog agreementDialog;

    public static AgreementManager getInstance() {
        return instance;
    }

    /**
     * SDK 服务器上的协议页面，0 为用户协议
     */
    public String getUserAgreementUrl(int type) {
        // Example: type 0 gives the server URL followed by /agreement/0.
        return SDKAppManager.getInstance().getServerUrl() + "/agreement/" + type;
    }

    public void destroyDialog() {
        // Dismisses the dialog only if it is showing, but drops the reference either way.
        if (agreementDialog != null && agreementDialog.isShowing()) {
            agreementDialog.dismiss();
        }
        agreementDialog = null;
    }
}
