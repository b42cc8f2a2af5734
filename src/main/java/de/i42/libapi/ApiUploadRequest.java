package de.i42.libapi;

import java.util.Map;

/**
 * A request whose files and parameters are sent as multipart/form-data.
 */
public abstract class ApiUploadRequest extends ApiRequest {

    public abstract String[] getFilePaths();

    public abstract Map<String, String> getParameters();
}
