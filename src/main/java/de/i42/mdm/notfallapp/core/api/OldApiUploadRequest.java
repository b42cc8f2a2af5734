/*
 * Uploads a JSON object as a file. The constructor serializes the object into a new temp file,
 * getFilePaths returns that single path, and clear deletes the file afterwards. Parameters are
 * empty and the JSON body is an empty object, so the data travels only in the file.
 */
package de.i42.mdm.notfallapp.core.api;

import android.content.Context;

import de.i42.libapi.ApiUploadRequest;
import de.i42.mdm.notfallapp.core.util.StorageHelper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class OldApiUploadRequest extends ApiUploadRequest {
  JSONObject data;
  Context context;
  File file;
  /**
   * A random UUID per instance is used as the temp file name prefix.
   */
  String filePrefix = UUID.randomUUID().toString();
  String urlString;

  public OldApiUploadRequest(JSONObject data, String urlString, Context context) throws IOException {
    this.data = data;
    this.urlString = urlString;
    this.context = context;

    // With a null suffix createTempFile uses .tmp; an IOException from creating or writing the
    // file leaves the constructor.
    file = File.createTempFile(filePrefix, null);
    StorageHelper.writeStringToFile(data.toString(), file);
  }

  @Override
  public String[] getFilePaths() {
    return new String[]{file.getAbsolutePath()};
  }

  @Override
  public Map<String, String> getParameters() {
    return new HashMap<>();
  }

  @Override
  public String getUrlString() {
    return urlString;
  }

  public void clear() {
    StorageHelper.deleteRecursiveFile(file);
  }

  @Override
  public String getJsonBody() {
    return "{}";
  }
}
