/*
 * Holds a message body: function name, return value, exception text and a string parameter map.
 * The map travels as an array of Key/Value pairs; setParams builds that array, and getParams
 * rebuilds the map from it and caches it in a field that is not exposed.
 */
package com.obsadex.common.websockets;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class MessageText {

	@Expose
	@SerializedName(value = "ExceptionMessage")
	public String exceptionMessage;
	@Expose
	@SerializedName(value = "FunctionName")
	public String functionName;
	@Expose
	@SerializedName(value = "Return")
	public String functionReturn;
    @Expose
    @SerializedName(value = "Params")
    private KeyValue[] params;
	private HashMap<String, String> _params;

    public MessageText() {
    }


    /**
     * Keeps the caller's map itself, so later edits to that map reach getParams but not the
     * serialized array.
     */
    public void setParams(HashMap<String, String> params) {
        _params = params;
        if (params == null) {
            this.params = null;
            return;
        }
        this.params = new KeyValue[params.size()];
        int _i = 0;
        for (Map.Entry<String, String> _e : params.entrySet()) {
            if (_e == null) {
                continue;
            }
            this.params[_i++] = new KeyValue(_e.getKey(), _e.getValue());
        }
    }

    public HashMap<String, String> getParams() {
        // Rebuilds the map only when none is held and the array has entries; otherwise it returns
        // the held map or null. For pairs a=1 then a=2 the later put wins, giving {a=2}.
        if ((_params == null) && (this.params != null) && (this.params.length > 0)) {
            _params=new HashMap<>();
            for (KeyValue kv : this.params) {
                _params.put(kv.key, kv.value);
            }
        }
        return _params;

    }

    public static final class KeyValue {
        @Expose
        @SerializedName(value = "Key")
        public String key;
        @Expose
        @SerializedName(value = "Value")
        public String value;

        public KeyValue(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

}
