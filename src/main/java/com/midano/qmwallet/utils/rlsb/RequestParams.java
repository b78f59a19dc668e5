package com.midano.qmwallet.utils.rlsb;

import java.io.File;
import java.util.Map;

/**
 * Any of the three getters may return null when that kind of parameter is absent.
 */
public interface RequestParams {
    /**
     * 返回 string参数 . 若无返回null
     *
     * @return the string params
     */
    Map<String, String> getStringParams();

    /**
     * 返回 文件参数 . 若无返回null
     *
     * @return the file params
     */
    Map<String, File> getFileParams();

    /**
     * 返回 json参数 . 若无返回null
     *
     * @return the json params
     */
    String getJsonParams();
}
