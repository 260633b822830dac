/*
 * Declares bulk storage, listing, key lookup and clearing of LocalizedText entries.
 */
package com.brimebex.connectedcar.database.dao;

import com.brimebex.connectedcar.database.event.LocalizedText;

import java.util.List;

public interface ErrorMessageDao {
  void insertAll(List<LocalizedText> documentEntities);

  List<LocalizedText> getAll();

  LocalizedText findByKey(String key);

  void deleteAll();
}
