// Stand-in for the AMap search SDK (see core.ServiceStandIn): hints for what is being typed,
// asked of the service's inputtips path.
package com.amap.api.services.help;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.ServiceStandIn;

import java.util.ArrayList;
import java.util.List;

import unnamed.FormParams;

public class Inputtips {
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tipList, int rCode);
    }

    /**
     * The Context is ignored here, while the AMap SDK's Inputtips uses it to reach the service
     * with the app's key.
     */
    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        FormParams params = new FormParams();
        params.put("keywords", query.keyword);
        if (query.city != null) {
            params.put("city", query.city);
        }
        ServiceStandIn.ask("/v3/assistant/inputtips", params, new ServiceStandIn.Answer() {
            @Override
            public void onAnswer(JSONObject reply, int rCode) {
                List<Tip> tips = new ArrayList<>();
                JSONArray found = reply == null ? new JSONArray() : reply.getJSONArray("tips");
                for (int i = 0; i < found.size(); i++) {
                    tips.add(new Tip(found.getJSONObject(i).getString("name"), found.getJSONObject(i).getString("district")));
                }
                if (listener != null) {
                    listener.onGetInputtips(tips, rCode);
                }
            }
        });
    }
}
