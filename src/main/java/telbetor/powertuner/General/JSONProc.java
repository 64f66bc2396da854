/*
 * Converts tuning settings between SettingData and org.json objects. It builds the saved-file
 * format, the HTTP bodies for ECU and xxx settings, and the switch, course and lap payloads, and
 * it parses maps and on/off flags back. A map is four x values, four y values and sixteen cell
 * values, written as four rows of four. FILE mode keeps the raw values. HTTP mode converts the y
 * axis with AppDef.THROTTLE_FACTOR and shifts FI cells by the year definition's upload or download
 * offset. Most methods swallow JSONException and return a partly built object or null.
 */
package telbetor.powertuner.General;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import telbetor.powertuner.model.ButtonCourseData;
import telbetor.powertuner.model.Map;
import telbetor.powertuner.model.SessionTimeData;
import telbetor.powertuner.model.SettingData;
import telbetor.powertuner.model.VehicleDefinitionManager;

public class JSONProc {
    /**
     * Builds the file layout: setting holds version, suggested, main (FI and IG maps plus the
     * easy, traction, engine-brake and launch values), detail, and four flags. On a JSONException
     * it returns whatever was added before the failure.
     */
    public JSONObject ToJSON(SettingData newData, VehicleDefinitionManager.VehicleYearDef yearDef) {
        JSONObject newJsonObj = new JSONObject();
        try {
            JSONObject objSetting = new JSONObject();
            JSONObject objMain = new JSONObject();

            objMain.accumulate("FI",GetMapArary(newData.FI, converttype.FILE, true, yearDef));
            objMain.accumulate("IG", GetMapArary(newData.IG, converttype.FILE, false, yearDef));
            objMain.accumulate("EasySetting",newData.easySetting);
            objMain.accumulate("TractionControl",newData.tractionControl);
            objMain.accumulate("EngineBrake",newData.engineBrake);
            objMain.accumulate("LaunchControl",newData.launchControl);
            JSONObject objDetail = new JSONObject();
            objDetail.accumulate("Map1DateTime",newData.Map1DateTime);
            objDetail.accumulate("Map2DateTime",newData.Map2DateTime);
            // The generic keys Notes1 to Notes5 hold Cource, Weather, Temperature, Gear and
            // Comments, in that order. A reader must use the same mapping.
            objDetail.accumulate("Notes1",newData.Cource);
            objDetail.accumulate("Notes2",newData.Weather);
            objDetail.accumulate("Notes3",newData.Temperature);
            objDetail.accumulate("Notes4",newData.Gear);
            objDetail.accumulate("Notes5",newData.Comments);
            JSONArray objVersion = new JSONArray();
            // version and suggested are one-element arrays. GetSuggested reads index 0 of the
            // suggested array.
            objVersion.put(4);
            objSetting.accumulate("version", objVersion);
            JSONArray objSuggested = new JSONArray();
            objSuggested.put((newData.isSuggested) ? 1:0);
            objSetting.accumulate("suggested", objSuggested);
            objSetting.accumulate("main", objMain);
            objSetting.accumulate("detail", objDetail);
            // These flags are written as 1 or 0. getBooleanValue reads them back and also accepts
            // ON, OFF, true and false as strings.
            objSetting.put("lockstatus", (newData.isLocked) ? 1:0);
            objSetting.put("savemode", (newData.saveMode) ? 1:0);
            objSetting.put("confirmAtSend", newData.confirmAtSend);
            objSetting.put("EasySettingUse", (newData.easySettingUse) ? 1:0);
            newJsonObj.accumulate("setting", objSetting);
        } catch (JSONException e) {
        }
        return newJsonObj;
    }

    /**
     * Produces an ecusettings array holding one object. id is zero-based and index is one-based,
     * so id 0 is sent as index 1. yearDef is dereferenced directly and must be non-null. Returns
     * null on a JSONException.
     */
    public static JSONObject getPostEcuSettingJson(SettingData newData, int id, VehicleDefinitionManager.VehicleYearDef yearDef) {
        Map newDataFi = newData.FI;
        Map newDataIg = newData.IG;
        try {
            JSONObject newJsonObjWrrap = new JSONObject();
            JSONObject newJsonObj = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            newJsonObj.accumulate("index", id + 1);
            newJsonObj.accumulate("model", yearDef.getModelNumber());
            newJsonObj.accumulate("EasySettingUse", (newData.easySettingUse) ? 1:0);
            newJsonObj.accumulate("EasySetting", newData.easySetting);
            newJsonObj.accumulate("TractionControl",newData.tractionControl);
            newJsonObj.accumulate("EngineBrake",newData.engineBrake);
            newJsonObj.accumulate("LaunchControl",newData.launchControl);

            // HTTP mode sends the y axis as throttle angle. The FI map also gets the upload offset
            // and the IG map does not.
            newJsonObj.accumulate("FI",GetMapArary(newDataFi, converttype.HTTP,true,yearDef));
            newJsonObj.accumulate("IG", GetMapArary(newDataIg, converttype.HTTP,false, yearDef));

            jsonArray.put(newJsonObj);
            newJsonObjWrrap.put("ecusettings", jsonArray);
            return newJsonObjWrrap;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Same wrapper shape as the ECU body but under epssettings, with xxxArray copied element by
     * element into EPS. A null xxxArray makes the for-each loop throw a NullPointerException,
     * which is not caught.
     */
    public static JSONObject getPostXxxSettingJson(SettingData newData, int id, VehicleDefinitionManager.VehicleYearDef yearDef) {
        try {
            JSONObject newJsonObjWrrap = new JSONObject();
            JSONObject obj = new JSONObject();
            obj.accumulate("index", id + 1);
            obj.accumulate("model", yearDef.getModelNumber());
            JSONArray xx = new JSONArray();
            int[] newDataXxx = newData.xxxArray;
            for (int t : newDataXxx) {
                xx.put(t);
            }
            obj.accumulate("EPS", xx);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(obj);
            newJsonObjWrrap.put("epssettings", jsonArray);
            return newJsonObjWrrap;
        } catch (JSONException e) {
            return null;
        }
    }

    public JSONObject ToSwitchJSON(int val) {
        JSONObject newJsonObj = null;
        try {
            newJsonObj = new JSONObject();
            newJsonObj.accumulate("switch", val);
        } catch (JSONException e) {
        }
        return newJsonObj;
    }

    /**
     * Output looks like version 1 plus a courses array of id and name pairs. An empty list gives
     * an empty array.
     */
    public JSONObject ToCourseJSON(ArrayList<ButtonCourseData.CourseData> courses) {
        JSONObject newJsonObj = null;
        try {
            newJsonObj = new JSONObject();
            newJsonObj.put("version", 1);
            JSONArray jsonArray = new JSONArray();
            for(int i = 0; i < courses.size(); i++) {
                JSONObject obj = new JSONObject();
                obj.accumulate("id", courses.get(i).getID());
                obj.accumulate("name", courses.get(i).getName());
                jsonArray.put(obj);
            }
            newJsonObj.put("courses", jsonArray);
        } catch (JSONException e) {
        }
        return newJsonObj;
    }

    public JSONObject ToLapGroupJSON(SessionTimeData.LapGroup lapGroup) {
        JSONObject newJsonObj = null;
        try {
            newJsonObj = new JSONObject();
            newJsonObj.put("version", 1);
            // The download date goes through convertUnixToMillisecond and is then formatted in UTC
            // as yyyyMMddHHmmss, which gives fourteen digits.
            newJsonObj.put("date", AppUtil.Companion.convertIntToDate(AppUtil.Companion.convertUnixToMillisecond(lapGroup.getDownloadDate()),"UTC", "yyyyMMddHHmmss"));
            JSONArray jsonArray = new JSONArray();
            for(int i = 0; i < lapGroup.getLapTimes().size(); i++) {
                SessionTimeData.LapTime t = lapGroup.getLapTimes().get(i);
                JSONObject obj = new JSONObject();
                // Lap fields are written as JSON strings, not numbers.
                obj.accumulate("id", String.valueOf(t.getID()));
                obj.accumulate("startFlag", String.valueOf(t.getStartFlag()));
                obj.accumulate("time", String.valueOf(t.getLapTime()));
                obj.accumulate("deleteFlag", String.valueOf(t.getDeleteFlag()));
                obj.accumulate("date", AppUtil.Companion.convertIntToDate(AppUtil.Companion.convertUnixToMillisecond(t.getDate()),"UTC", "yyyyMMddHHmmss"));
                jsonArray.put(obj);
            }
            newJsonObj.put("laps", jsonArray);
        } catch (JSONException e) {
        }
        return newJsonObj;
    }

    /**
     * Returns null both for null input and for text that does not parse as a JSON object.
     */
    public static JSONObject ToJSON(String strJson) {
        JSONObject jsonObj = null;
        if (strJson != null) {
            try {
                jsonObj = new JSONObject(strJson);
            } catch (JSONException e) {
            }
        }
        return jsonObj;
    }

    /**
     * The x axis length drives both axes, so yAxis needs at least as many entries. Values is read
     * in groups of four, so sixteen values become four rows. A length that is not a multiple of
     * four throws an ArrayIndexOutOfBoundsException, which is not caught.
     */
    private static JSONObject GetMapArary(Map map, converttype mode, boolean isFI, VehicleDefinitionManager.VehicleYearDef yearDef) {
        try {
            JSONArray xAxis = new JSONArray();
            JSONArray yAxis = new JSONArray();
            for (int i = 0; i < map.xAxis.length; i++) {
                xAxis.put(map.xAxis[i]);
                switch (mode) {
                    case FILE:
                        yAxis.put(map.yAxis[i]);
                        break;
                    case HTTP:
                        yAxis.put(convertThrottlePercentToAngle(map.yAxis[i]));
                        break;
                }
            }

            JSONArray rows = new JSONArray();
            for (int c = 0; c < map.Values.length; c += 4) {
                JSONArray row = new JSONArray();
                int fiOffset = 0;
                // For an HTTP FI map, every cell gets the upload offset. For example, a value of
                // 10 with an offset of 5 is sent as 15.
                if (mode == converttype.HTTP && isFI) {
                    fiOffset = yearDef.getFiUploadOffset();
                }
                row.put(map.Values[c + 0] + fiOffset);
                row.put(map.Values[c + 1] + fiOffset);
                row.put(map.Values[c + 2] + fiOffset);
                row.put(map.Values[c + 3] + fiOffset);
                rows.put(row);
            }

            JSONObject newJsonObj = new JSONObject();
            newJsonObj.accumulate("xaxis", xAxis);
            newJsonObj.accumulate("yaxis", yAxis);
            newJsonObj.accumulate("rows",  rows);
            return newJsonObj;

        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * Starts from zero-filled arrays of 4, 4 and 16, so an empty rows array leaves every cell at
     * 0. More than four axis entries, or more than sixteen cells, throws an
     * ArrayIndexOutOfBoundsException, which is not caught.
     */
    public Map GetMap(JSONObject newDataJson, converttype mode, boolean isFI, VehicleDefinitionManager.VehicleYearDef yearDef) {
        Map map = new Map();
        map.xAxis = new int[] { 0,0,0,0 };
        map.yAxis = new int[] { 0,0,0,0 };
        map.Values = new int[] { 0,0,0,0, 0,0,0,0, 0,0,0,0, 0,0,0,0 };
        try {
            JSONArray newDataX = newDataJson.getJSONArray("xaxis");
            JSONArray newDataY = newDataJson.getJSONArray("yaxis");
            int xsize = newDataX.length();
            for (int i = 0; i < xsize; i++) {
                map.xAxis[i] = newDataX.getInt(i);
                switch (mode) {
                    case FILE:
                        map.yAxis[i] = newDataY.getInt(i);
                        break;
                    case HTTP:
                        // Percent and angle are each rounded, so an upload followed by a download
                        // can land one step away from the original percent.
                        map.yAxis[i] = convertThrottleAngleToPercent(newDataY.getInt(i));
                        break;
                }
            }
            JSONArray rowjsona = newDataJson.getJSONArray("rows");
            if (rowjsona.length() > 0) {
                int idx = 0;
                for (int i = 0; i < 4; i++) {
                    // When rows is non-empty, exactly four rows are read. With fewer than four,
                    // getJSONArray throws and the method returns null. A longer row spills into
                    // the next row's slots because idx keeps counting.
                    JSONArray rowjson = rowjsona.getJSONArray(i);
                    for (int j = 0; j < rowjson.length(); j++) {
                        int col = rowjson.getInt(j);
                        // Unlike the upload path, the download offset is skipped when yearDef is
                        // null.
                        if (mode == converttype.HTTP && isFI && yearDef != null) {
                            col += yearDef.getFiDownloadOffset();
                        }
                        map.Values[idx++] = col;
                    }
                }
            }
            return map;
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * An integer 1 gives true and 0 gives false, and any other integer keeps the default. A
     * non-integer is matched as ON, true, OFF or false. An empty array, or any other value, keeps
     * defaultSuggested.
     */
    public boolean GetSuggested(JSONArray jsonArray, boolean defaultSuggested) {
        boolean suggested = defaultSuggested;
        try {
            int v = jsonArray.getInt(0);
            if (v == 1) {
                suggested = true;
            } else if (v == 0) {
                suggested = false;
            }
        } catch (JSONException e) {
            try {
                String str = jsonArray.getString(0);
                switch (str) {
                    case "ON":
                    case "true":
                        suggested = true;
                        break;
                    case "OFF":
                    case "false":
                        suggested = false;
                        break;
                }
            } catch (Exception e1) {
            }
        }
        return suggested;
    }

    /**
     * Divides by the factor and rounds to the nearest int. convertThrottleAngleToPercent
     * multiplies instead.
     */
    private static int convertThrottlePercentToAngle(int percent) {
        return Math.round((float)percent / AppDef.THROTTLE_FACTOR);
    }
    private static int convertThrottleAngleToPercent(int angle) {
        return Math.round((float)angle * AppDef.THROTTLE_FACTOR);
    }

    /**
     * Applies the same 1, 0, ON, OFF, true and false rules as GetSuggested to a named key. A
     * missing key keeps defaultValue.
     */
    public boolean getBooleanValue(JSONObject jsonObject, String tag, boolean defaultValue) {
        boolean value = defaultValue;
        try {
            int intValue = jsonObject.getInt(tag);
            if (intValue == 1) {
                value = true;
            } else if (intValue == 0) {
                value = false;
            }
        } catch (JSONException e) {
            try {
                String strValue = jsonObject.getString(tag);
                switch (strValue) {
                    case "ON":
                    case "true":
                        value = true;
                        break;
                    case "OFF":
                    case "false":
                        value = false;
                        break;
                }
            } catch (JSONException jsonException) {
            }
        }
        return value;
    }


    /**
     * FILE keeps map values as stored. HTTP applies the throttle conversion and the FI offsets.
     */
    public enum converttype {
        FILE,
        HTTP
    }
}
