/*
 * Wraps a server reply as a status string, an optional message and a flat data map, filled once by
 * populate. The is-status checks compare the stored status with the four constants.
 * setStatusError, setStatusFail and buildResponse let code build an error or fail Response
 * locally, without any JSON.
 */
package com.lannolor.mobile.restful.client;

import com.lannolor.mobile.application.Application;
import com.lannolor.mobile.application.Constants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Response implements Constants {

  public static final String STATUS_SUCCESS = "success";
  public static final String STATUS_FAIL = "fail";
  public static final String STATUS_ERROR = "error";
  public static final String STATUS_SESSION_EXPIRED = "session expired";

  private String code;
  private String message;
  private String status;
  private Map<Object, Object> datas;


  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public Map<Object, Object> getDatas() {
    return datas;
  }

  public void setDatas(Map<Object, Object> datas) {
    this.datas = datas;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public void addData(Object key, Object value) {
    if (datas == null) {
      datas = new HashMap<Object, Object>();
    }
    datas.put(key, value);
  }

  /**
   * datas stays null until something is added, so calling this on an error response or an empty
   * Response throws a NullPointerException.
   */
  public Object getData(Object key) {
    return datas.get(key);
  }

  /**
   * Any JSONException, such as a missing status or errorMessage or text that is not JSON, is
   * logged and swallowed, leaving the fields as far as they were set; a missing status leaves it
   * null.
   */
  public void populate(String jsonString) {
    try {
      Application.log("Response - populate - json:" + jsonString);
      JSONObject json = new JSONObject(jsonString);
      setStatus(json.get("status").toString());
      // For "session expired" or any unknown status, neither the message nor the data is filled.
      if (isStatusError() || isStatusFail()) {
        setMessage(json.get("errorMessage").toString());
      } else if (isStatusSuccess()) {
        try {
          JSONObject data;
          // "resultData" is read only when "data" is absent or JSON null; for example
          // {"status":"success","data":{"nombre":"X"}} yields datas {nombre: "X"}.
          if (json.isNull("data")) {
            data = json.getJSONObject("resultData");
          } else {
            data = json.getJSONObject("data");
          }
          for (Iterator<String> i = data.keys(); i.hasNext();) {
            String key = i.next();
            addData(key, data.getString(key));
          }
        } catch (JSONException ex) {
          // the payload is an array rather than an object
          if (json.isNull("data")) {
            // The whole array is kept under the single key "data", for example
            // {"status":"success","resultData":[...]} gives datas {data: that array}.
            addData("data", json.getJSONArray("resultData"));
          } else {
            addData("data", json.getJSONArray("data"));
          }
        }

      }
    } catch (JSONException e) {
      Application.log("exception:" + (e.getMessage() != null ? e.getMessage() : "nullpointer"));
    }
  }

  public boolean isStatusSuccess() {
    // A null status gives false instead of throwing; the match is exact and case-sensitive.
    return (getStatus() != null ? getStatus().equals(STATUS_SUCCESS) : false);
  }

  public boolean isSessionExpired() {
    return (getStatus() != null ? getStatus().equals(STATUS_SESSION_EXPIRED) : false);
  }

  public boolean isStatusError() {
    return (getStatus() != null ? getStatus().equals(STATUS_ERROR) : false);
  }

  public boolean isStatusFail() {
    return (getStatus() != null ? getStatus().equals(STATUS_FAIL) : false);
  }

  public void setStatusError(String message) {
    setStatus(STATUS_ERROR);
    setMessage(message);
  }

  public void setStatusFail(String message) {
    setStatus(STATUS_FAIL);
    setMessage(message);
  }

  public Response() {

  }

  /**
   * Parsing happens at construction, so callers inspect the status right after new Response(text).
   */
  public Response(String jsonString) {
    this();
    populate(jsonString);
  }

  /**
   * The message comes from the exception and can be null.
   */
  public static Response buildResponse(Exception ex) {
    Response r = new Response();
    r.setStatusError(ex.getMessage());
    return r;

  }
}
