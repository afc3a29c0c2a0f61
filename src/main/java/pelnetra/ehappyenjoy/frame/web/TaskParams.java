/*
 * Ordered list of named request parameters, where addParam keeps each key at most once. Param
 * equality looks only at the key, which lets containParam probe with a null-valued Param and lets
 * addParam swap an old entry for a new one. The int and double getters look a key up and fall back
 * to 0 when it is absent or its value does not parse.
 */
package pelnetra.ehappyenjoy.frame.web;

import pelnetra.ehappyenjoy.frame.appComm.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class TaskParams {
	private String TAG = "TaskParams";
	private List<Param> params;
    
	public TaskParams(){
		params = new ArrayList<Param>();
	}

	public class Param {
		private String paramKey;
		private Object value;

		public Param(String paramKey, Object value) {
			this.paramKey = paramKey;
			this.value = value;
		}

		public String getParamKey() {
			return paramKey;
		}
		public Object getValue() {
			return value;
		}
		
		@Override
		public String toString() {
			return "Param [paramKey=" + paramKey + ", value=" + value + "]";
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Param other = (Param) obj;
			if (!getOuterType().equals(other.getOuterType()))
				return false;
			if (paramKey == null) {
				if (other.paramKey != null)
					return false;
			} else if (!paramKey.equals(other.paramKey))
				return false;
			return true;
		}
		private TaskParams getOuterType() {
			return TaskParams.this;
		}

	}

	public boolean containParam(String paramKey) {
		Param param = new Param(paramKey, null);
		return params.contains(param);
	}

	/**
	 * A repeated key removes the old entry and appends the new one, so the key moves to the end;
	 * adding a, b, then a again gives the order b, a.
	 */
	public List<Param> addParam(String paramKey, Object value) {
		Param param = new Param(paramKey, value);
		if (containParam(paramKey)) {
			params.remove(param);
			params.add(param);
		} else {
			params.add(param);
		}
		return params;

	}
	
	public List<Param> addParam(String paramKey, Object value,Boolean isEncry) {
		if (isEncry) {
			value = EncryValue(value);
		}
		Param param = new Param(paramKey, value);
		if (containParam(paramKey)) {
			params.remove(param);
			params.add(param);
		} else {
			params.add(param);
		}
		return params;
	}
	
	public Object EncryValue(Object value) {
		return value;
	}

	/**
	 * The returned list is the live internal list, so changes made to it change this object.
	 */
	public List<Param> getParamList() {
		return params;
	}

	private Object getParamValue(String paramKey) {
		Object obj = null;
		if (this.containParam(paramKey)) {
			for (Param param : params) {
				if (paramKey.equals(param.getParamKey())) {
					obj = param.getValue();
					break;
				}
			}
		} else {
			LogHelper.bLog().w(TAG + "not exist key:" + paramKey);
		}
		return obj;
	}

	/**
	 * A value "12" or Integer 12 gives 12; "1.5", or a missing key whose null value throws
	 * NullPointerException, gives 0 with a warning.
	 */
	public int getIntParamValue(String paramKey) {
		int result = 0;
		try {
			result = Integer.valueOf(getParamValue(paramKey).toString());
		} catch (Exception e) {
			LogHelper.bLog().w(TAG + "param:" + paramKey + " not int ");

		}
		return result;
	}

	public double getDoubleParamValue(String paramKey) {
		double resutl = 0;
		try {
			resutl = Double.valueOf(getParamValue(paramKey).toString());
		} catch (Exception e) {
			LogHelper.bLog().w(TAG + "param:" + paramKey + " not double ");
		}
		return resutl;
	}

	/**
	 * No fallback here: a missing key makes getParamValue return null, and toString then throws
	 * NullPointerException.
	 */
	public String getStringParamValue(String paramKey) {
		return getParamValue(paramKey).toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TaskParams other = (TaskParams) obj;
		if (params == null) {
			if (other.params != null)
				return false;
		} else if (!params.equals(other.params))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "TaskParams: " + params.toString();
	}

}
