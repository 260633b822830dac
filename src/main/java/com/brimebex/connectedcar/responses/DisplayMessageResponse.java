/*
 * Flattens the "General" and "Error" arrays of a JSON object into one list of LocalizedText
 * entries, General entries first.
 */
package com.brimebex.connectedcar.responses;

import com.brimebex.connectedcar.database.event.LocalizedText;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import d.f.a.utils.JsonFieldReader;
import d.f.a.service.response.BaseResponse;

public class DisplayMessageResponse extends BaseResponse<LocalizedText> {

   private void loadArray(JsonArray array) {
      // A missing or empty array counts as size 0, so one absent section does not stop the other
      // from loading.
      int size = JsonFieldReader.isEmpty(array) ? 0 : array.size();
      for(int i = 0; i < size; i++) {
         JsonObject jsonPayload = JsonFieldReader.getObject(array, i);
         LocalizedText entity = new LocalizedText();
         entity.loadJson(jsonPayload);
         list.add(entity);
      }
   }

   @Override
   public void loadJson(JsonElement json) {
      // Clearing first means each load replaces the earlier list, and a null payload leaves the
      // list empty.
      list.clear();
      if(JsonFieldReader.isNull(json))
         return;
      JsonObject jsonPayload = json.getAsJsonObject();
      JsonArray general = JsonFieldReader.getArray(jsonPayload, "General");
      // The call order fixes the list order: all General entries come before any Error entry.
      loadArray(general);
      JsonArray error = JsonFieldReader.getArray(jsonPayload, "Error");
      loadArray(error);
   }
}
