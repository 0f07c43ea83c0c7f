// Stand-in for the WeChat open SDK's factory (com.tencent.mm.opensdk): a sign-in stand-in. A sign-in request is
// answered at once, as the chat app would answer it, by starting the app's own <package>.wxapi.WXEntryActivity with
// a SendAuth response that carries the request's state and transaction and a fresh one-time code; what the code
// grants is the server's to decide. Sharing and mini programs are not rebuilt: those requests are not sent.
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.UUID;

public final class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new SignInApi(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    private static final class SignInApi implements IWXAPI {
        private static final String EXTRA_TYPE = "_wxapi_command_type";
        private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
        private static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
        private static final String EXTRA_CODE = "_wxapi_sendauth_resp_token";
        private static final String EXTRA_STATE = "_wxapi_sendauth_resp_state";
        /** The open SDK level this stand-in answers for. */
        private static final int SUPPORT_API = 0x27000D00;

        private final Context context;

        SignInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public int getWXAppSupportAPI() {
            return SUPPORT_API;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof SendAuth.Req)) {
                return false;
            }
            SendAuth.Req auth = (SendAuth.Req) req;
            String pkg = context.getPackageName();
            Intent intent = new Intent()
                    .setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(EXTRA_TYPE, SendAuth.TYPE)
                    .putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK)
                    .putExtra(EXTRA_TRANSACTION, auth.transaction)
                    .putExtra(EXTRA_CODE, UUID.randomUUID().toString().replace("-", ""))
                    .putExtra(EXTRA_STATE, auth.state);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != SendAuth.TYPE) {
                return false;
            }
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            resp.code = intent.getStringExtra(EXTRA_CODE);
            resp.state = intent.getStringExtra(EXTRA_STATE);
            handler.onResp(resp);
            return true;
        }
    }
}
