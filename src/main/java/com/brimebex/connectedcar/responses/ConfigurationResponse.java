package com.brimebex.connectedcar.responses;

import com.brimebex.connectedcar.entities.ConfigurationEntity;

import d.e.d.i_2;
import d.e.d.l_2;
import d.e.d.o;
import d.framework.core.json.JsonFieldReader;
import d.framework.core.service.response.BaseResponse;

public class ConfigurationResponse extends BaseResponse<ConfigurationEntity>{

    /**
     * An array JsonFieldReader reports empty gives size 0, so nothing is added.
     */
    private void loadArray(i_2 array) {
        int size = JsonFieldReader.isEmpty(array) ? 0 : array.size();
        for(int i = 0; i < size; i++) {
            o jsonPayload = JsonFieldReader.getObject(array, i);
            ConfigurationEntity entity = new ConfigurationEntity();
            entity.loadJson(jsonPayload);
            list.add(entity);
        }
    }

    @Override
    public void loadJson(l_2 json) {
        // Cleared before the null check, so null input leaves an empty list.
        list.clear();
        if(JsonFieldReader.isNull(json))
            return;
        loadArray(json.d());
    }
}
