// Stand-in for the WeChat SDK (WeChat is not here): answers sign-in and pay by starting the app's wxapi screens.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.UUID;

public class WXAPIFactory {
    // The answers WeChat gives; only tests change them.
    public static int authAnswer = BaseResp.ErrCode.ERR_AUTH_DENIED;
    public static int payAnswer = BaseResp.ErrCode.ERR_USER_CANCEL;

    public static IWXAPI createWXAPI(Context context, String appId) {
        // This stub ignores appId, while the SDK's api uses it to identify the app to WeChat.
        return new Api(context);
    }

    private static class Api implements IWXAPI {
        private final Context context;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // Unlike the SDK, which hands the request to the WeChat app, this stub at once starts
            // the app's own wxapi screen with the preset answer code.
            Intent intent = new Intent();
            String screen;
            if (req instanceof SendAuth.Req) {
                screen = ".wxapi.WXEntryActivity";
                intent.putExtra("wx_type", "auth").putExtra("wx_errCode", authAnswer);
                if (authAnswer == BaseResp.ErrCode.ERR_OK) {
                    intent.putExtra("wx_code", UUID.randomUUID().toString());
                }
            } else if (req instanceof PayReq) {
                screen = ".wxapi.WXPayEntryActivity";
                intent.putExtra("wx_type", "pay").putExtra("wx_errCode", payAnswer);
            } else {
                return false;
            }
            intent.setClassName(context, context.getPackageName() + screen);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            String type = intent == null ? null : intent.getStringExtra("wx_type");
            if (type == null) {
                return false;
            }
            BaseResp resp;
            if (type.equals("auth")) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra("wx_code");
                resp = auth;
            } else {
                resp = new BaseResp();
            }
            resp.errCode = intent.getIntExtra("wx_errCode", BaseResp.ErrCode.ERR_COMM);
            handler.onResp(resp);
            return true;
        }
    }
}
