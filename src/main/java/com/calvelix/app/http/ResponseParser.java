/*
 * Turns a server reply into a JSONObject and replaces any reply whose "success" is false with a
 * small object holding only the error code and a flag for the codes it knows.
 */
package com.calvelix.app.http;

import com.calvelix.app.util.AppLog;

import org.json.JSONObject;

public class ResponseParser
{
    public static JSONObject parse(String dataString, String taskName)
    {
        JSONObject object = null;
        try
        {
            JSONObject result = null;
            object = new JSONObject(dataString);
            if (object != null)
            {
                boolean success = object.getBoolean("success");

                if (!success)
                {
                    result = new JSONObject();

                    String errorCode = object.getString("errorCode");
                    // Example: {"success":false,"errorCode":"1030"} becomes
                    // {"NoUinfos":true,"errorCode":"1030"}; "1025" maps to InvalidToken, "1037" to
                    // NoUTel, and other codes get errorCode alone.
                    if (errorCode.equalsIgnoreCase("1025"))
                        result.put("InvalidToken", true);
                    else if (errorCode.equalsIgnoreCase("1030"))
                        result.put("NoUinfos", true);
                    else if (errorCode.equalsIgnoreCase("1037"))
                        result.put("NoUTel", true);

                    result.put("errorCode", errorCode);

                    AppLog.error("server return error message! with class[ " + taskName + "] success[" + success + "]");
                    object = result;

                }
                return object;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        AppLog.error("analyze server data error! with class[ " + taskName + "]");
        // Reached after any exception, such as text that is not JSON or a missing "success" or
        // "errorCode" key.
        return null;
    }
}
