package com.brimebex.connectedcar.responses;

import com.brimebex.connectedcar.database.event.LocalizedText;

import d.e.d.i_2;
import d.e.d.l_2;
import d.e.d.o;
import d.framework.core.json.JsonFieldReader;
import d.framework.core.service.response.BaseResponse;

public class DisplayMessageResponse extends BaseResponse<LocalizedText> {

   private void loadArray(i_2 array) {
      int size = JsonFieldReader.isEmpty(array) ? 0 : array.size();
      for(int i = 0; i < size; i++) {
         o jsonPayload = JsonFieldReader.getObject(array, i);
         LocalizedText entity = new LocalizedText();
         entity.loadJson(jsonPayload);
         list.add(entity);
      }
   }

   @Override
   public void loadJson(l_2 json) {
      // Cleared first, so null json leaves an empty list.
      list.clear();
      if(JsonFieldReader.isNull(json))
         return;
      o jsonPayload = json.e();
      // "General" entries come before "Error" entries in the single list; a missing array adds
      // nothing.
      i_2 general = JsonFieldReader.getArray(jsonPayload, "General");
      loadArray(general);
      i_2 error = JsonFieldReader.getArray(jsonPayload, "Error");
      loadArray(error);
   }
}
