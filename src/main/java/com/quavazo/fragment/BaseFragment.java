package com.quavazo.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;

import lib.toast.util.ToastUtils;

import com.quavazo.common.CommonUtils;
import com.quavazo.common.DateUtils;
import com.quavazo.common.MyServicePreferences;
import com.quavazo.model.NetWorkListener;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the app's fragments, the twin of BaseActivity: reads the reply envelope, hands the
 * payload of a success to onNetResponse and the error text of a failure to dealNetError.
 */
public abstract class BaseFragment extends Fragment implements NetWorkListener {

    /**
     * Called only when the reply has "success" true, with the "payload" field as a string (an
     * object payload arrives as JSON text).
     */
    public abstract void onNetResponse(int command, String tag);

    @Override
    public void onNetCallBack(int command, Object tag) {
        try {
            JSONObject response = new JSONObject(tag.toString());
            if (response.getBoolean("success")) {
                onNetResponse(command, response.getString("payload"));
                Context context = getContext();
                if (context == null) {
                    return;
                }
                if (command == 11001) {
                    // The profile of a blocked user leads to the block screen.
                    boolean system_blocked = response.getJSONObject("payload").getJSONObject("profile").getBoolean("system_blocked");
                    if (system_blocked)
                        CommonUtils.gotoSystemBlock(context);
                } else if (command == 11003) {
                    // The like interval: start in epoch ms, length in seconds.
                    JSONObject jsonObject = response.getJSONObject("payload");
                    Date date = DateUtils.parseDate(jsonObject.getString("started_at"), DateUtils.PATTERN_TIME_INTERVAL);
                    MyServicePreferences.getInstance(context).setLikeCount(jsonObject.getInt("counter"));
                    if (date != null) {
                        MyServicePreferences.getInstance(context).setTimeInterval(date.getTime());
                    }
                    MyServicePreferences.getInstance(context).setIntervalSecond(jsonObject.getLong("interval_in_seconds"));
                }
            } else {
                // On failure the payload is the error text.
                dealNetError(command, response.getString("payload"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the error; the text "blocked" also opens the block screen. Overrides should call super.
     */
    public void dealNetError(int command, String errorMsg) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        ToastUtils.show(errorMsg);
        if ("blocked".equals(errorMsg)) {
            CommonUtils.gotoSystemBlock(context);
        }
    }
}
