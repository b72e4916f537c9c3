/*
 * The language pack fetched from the server: string resource name to text in the SDK language.
 */
package com.privirix.qcsdk.obf;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class LanguageTable {
    public static final Map<String, String> strings = Collections.synchronizedMap(new HashMap<String, String>());
}
