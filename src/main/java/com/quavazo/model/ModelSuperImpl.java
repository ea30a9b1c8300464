package com.quavazo.model;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.quavazo.api.okhttps.EasyOk;
import com.quavazo.api.okhttps.LoadingDialog;
import com.quavazo.api.okhttps.okcallback.ResultCall;
import com.quavazo.bean.ParamsBuilder;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry to the network layer: netWork() posts requests through EasyOk and hands each reply
 * envelope to the NetWorkListener with the request's command.
 */
public class ModelSuperImpl {

    private static final NetWork NET_WORK = new NetWork();

    public static NetWork netWork() {
        return NET_WORK;
    }

    public static class NetWork {

        /** POST with the builder's JSON body. */
        public void gankPost(String url, ParamsBuilder builder, NetWorkListener listener) {
            EasyOk.getInstance().postJson(url, builder.getHeads(), builder.getJson(), builder.isOnlyOneNet(),
                    new EnvelopeCall(builder, listener));
        }

        /** Multipart POST: the builder's params as form fields, each file as part partName. */
        public void uploadPic(String url, ParamsBuilder builder, NetWorkListener listener, String partName, List<File> files) {
            EasyOk.getInstance().postMultipart(url, builder.getHeads(), builder.getParams(), partName, files,
                    builder.isOnlyOneNet(), new EnvelopeCall(builder, listener));
        }
    }

    /** Turns EasyOk's result into the envelope the listener reads; a transport failure into a failure envelope. */
    private static class EnvelopeCall implements ResultCall {
        private final ParamsBuilder builder;
        private final NetWorkListener listener;

        EnvelopeCall(ParamsBuilder builder, NetWorkListener listener) {
            this.builder = builder;
            this.listener = listener;
        }

        private Context dialogContext() {
            if (listener instanceof Activity) {
                return (Activity) listener;
            } else if (listener instanceof Fragment) {
                return ((Fragment) listener).getActivity();
            }
            return null;
        }

        @Override
        public void onBefore() {
            if (builder.isShowDialog()) {
                LoadingDialog.getInstance().show(dialogContext());
            }
        }

        @Override
        public void onError(String msg) {
            // A server that answers an error status with an envelope keeps its own message.
            listener.onNetCallBack(builder.getCommand(), isEnvelope(msg) ? msg : failure(msg));
        }

        @Override
        public void onSuccess(String result) {
            listener.onNetCallBack(builder.getCommand(), isEnvelope(result) ? result : failure("Unexpected reply from server"));
        }

        @Override
        public void inProgress(float progress) {
        }

        @Override
        public void onAfter() {
            if (builder.isShowDialog()) {
                LoadingDialog.getInstance().dismiss();
            }
        }

        private static boolean isEnvelope(String text) {
            try {
                return text != null && new JSONObject(text).has("success");
            } catch (JSONException e) {
                return false;
            }
        }

        private static String failure(String msg) {
            JSONObject envelope = new JSONObject();
            try {
                envelope.put("success", false);
                envelope.put("payload", msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return envelope.toString();
        }
    }
}
