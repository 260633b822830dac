package com.brimebex.connectedcar.responses;

import d.e.d.i_2;
import d.e.d.l_2;
import d.e.d.o;
import d.framework.core.json.JsonFieldReader;
import d.framework.core.service.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class AppVersionResponse extends BaseResponse {

    private List<String> mVersionList;

    /**
     * Created here so getVersionList never returns null, even before any load.
     */
    public AppVersionResponse() {
        mVersionList = new ArrayList<>();
    }

    public List<String> getVersionList() {
        return mVersionList;
    }

    /**
     * Only element 0 and its "Versions" entries are read. Entries are appended without clearing,
     * so a second load adds to the first.
     */
    @Override
    public void loadJson(l_2 json) {
        if (JsonFieldReader.isNull(json))
            return;

        i_2 array = json.d();
        if (array != null && array.size() > 0) {
            o dataObject = array.p(0).e();

            i_2 jsonArray = dataObject.s("Versions");
            if (jsonArray != null && jsonArray.size() > 0) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    mVersionList.add(jsonArray.p(i).g());
                }
            }
        }
    }
}
