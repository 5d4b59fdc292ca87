/*
 * Reports location-related data when enabled, choosing one of four report kinds by comparing the
 * configured type string f with entries of the static table B. Each branch builds a JSON payload
 * from the inherited a(), b() or c() data and passes it with the context to ad.a. The combined
 * branch first calls the private comparator a(...) against the values kept from the previous
 * combined report in j, k and l, and skips sending when all three match. After it builds a
 * payload, it replaces those kept values. The inherited g() runs in a finally block after every
 * call of d(), including both early returns.
 */
package cn.jpush.android.location;

import android.content.Context;

import cn.jpush.android.util.aa;
import cn.jpush.android.util.ad;
import cn.jpush.android.util.ai;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class i extends d {

    private Context e;

    /**
     * Gates d(): when false, d() returns before any branch runs, though g() still runs in the
     * finally block.
     */
    private boolean i;

    /**
     * Report type copied from the constructor and compared in d() with B[13], B[9], B[8] and B[3]
     * in that order; when it matches none of them, d() builds and sends nothing.
     */
    private String f;

    /**
     * j, k and l hold what the last combined report sent: j is the B[0] field of the first
     * secondary element, k is the string form of the primary array and l is the raw extra string.
     * They start null and are assigned only in the B[3] branch of d().
     */
    private String j = null;
    private String k = null;
    private String l = null;

    private boolean g;

    private boolean h;

    /**
     * The same type and flag values go to the superclass and are also kept in this class's own
     * fields.
     */
    public i(Context context, boolean enabledDefault, String reportTypeDefault, boolean sendOnceDefault, boolean cacheEnabledDefault) {
        super(context, reportTypeDefault, sendOnceDefault, cacheEnabledDefault);
        this.e = context;
        this.f = reportTypeDefault;
        this.g = sendOnceDefault;
        this.h = cacheEnabledDefault;
        this.i = enabledDefault;
    }

    /**
     * Returns true only when the new extra, primary and secondary data all match what j, k and l
     * recorded, and the B[3] branch of d() then skips the report. Any mismatch or read failure
     * returns false, so the report is sent.
     */
    private boolean a(JSONArray newSecondary, JSONArray newPrimary, String newExtra) {
        // When ai.a holds for the new extra, the kept l must satisfy ai.a too. Otherwise the new
        // extra must equal l exactly.
        if (ai.a(newExtra)) {
            if (!ai.a(l)) {
                return false;
            }
        } else if (!newExtra.equals(l)) {
            return false;
        }

        // When ai.a holds for k, the new primary array must be null or empty to match. Otherwise
        // it must be non-empty, and its string form must equal k, so the same elements in another
        // order, such as [1,2] against [2,1], count as a change.
        if (ai.a(k)) {
            if (newPrimary != null && newPrimary.length() != 0) {
                return false;
            }
        } else {
            if (newPrimary == null) {
                return false;
            }
            if (newPrimary.length() == 0) {
                return false;
            }
            if (!k.equals(NBSJSONArrayInstrumentation.toString(newPrimary))) {
                return false;
            }
            aa.c();
        }

        if (!ai.a(j)) {
            if (newSecondary == null) {
                return false;
            }
            if (newSecondary.length() == 0) {
                return false;
            }
            String task = "";
            try {
                // When the first element is not a JSONObject, the cast throws ClassCastException,
                // which is caught here and reported as a mismatch.
                task = ((JSONObject) newSecondary.get(0)).optString(B[0]);
            } catch (Exception e) {
                return false;
            }
            // When ai.a holds for the first element's B[0] field, that field is not compared with
            // j, so any non-empty secondary array counts as matching.
            if (!ai.a(task)) {
                if (!task.equals(j)) {
                    return false;
                }
            }
        } else {
            if (newSecondary != null && newSecondary.length() != 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void d() {

        try {
            if (!i) {
                return;
            }

            // The B[13], B[9] and B[8] branches send only one kind of data each and leave j, k and
            // l untouched, so they never affect the B[3] skip check.
            if (f.equals(B[13])) {
                if (cn.jpush.android.a.t()) {
                    JSONArray primaryInfo = b();
                    JSONObject content = cn.jpush.android.util.a.a(B[5], primaryInfo);

                    if (content != null && content.length() > 0) {
                        ad.a(this.e, content);

                        aa.c();
                    }
                }
            } else if (f.equals(B[9])) {
                if (cn.jpush.android.a.t()) {
                    JSONArray secondaryInfo = c();
                    JSONObject content = cn.jpush.android.util.a.a(B[11],
                            secondaryInfo);

                    if (content != null && content.length() > 0) {
                        ad.a(this.e, content);

                        aa.c();

                        aa.c();
                    }
                }
            } else if (f.equals(B[8])) {

                if (cn.jpush.android.a.t()) {

                    String extraInfo = a();

                    // The extra string is parsed as one JSON object and wrapped in a one-element
                    // array. When parsing fails, only aa.e() runs and nothing is sent.
                    if (extraInfo != null && !("").equals(extraInfo)) {
                        try {
                            JSONObject loc = NBSJSONObjectInstrumentation.init(extraInfo);

                            JSONArray ssids = new JSONArray();
                            ssids.put(loc);

                            JSONObject content = cn.jpush.android.util.a.a(
                                    B[7], ssids);

                            if (content != null && content.length() > 0) {
                                ad.a(this.e, content);

                                aa.c();
                            }
                        } catch (JSONException e) {
                            aa.e();
                        }

                    }
                }

            } else if (f.equals(B[3])) {

                if (cn.jpush.android.a.t()) {

                    JSONArray secondaryInfo = c();
                    JSONArray primaryInfo = b();
                    JSONArray ssids = new JSONArray();
                    String extraInfo = a();

                    //本次获取的所有数据都和上一条一样，就不上报了。
                    if (a(secondaryInfo, primaryInfo, extraInfo)) {
                        aa.c();
                        return;
                    }


                    // When the extra string fails to parse, ssids becomes null, the extra part is
                    // left out of the payload and l keeps its previous value.
                    if (extraInfo != null && !("").equals(extraInfo)) {
                        try {
                            JSONObject loc = NBSJSONObjectInstrumentation.init(extraInfo);
                            ssids.put(loc);
                        } catch (Exception e) {
                            ssids = null;
                        }
                    }

                    JSONObject content = new JSONObject();

                    try {
                        content.put(B[15], B[4]);
                        content.put(B[6], cn.jpush.android.a.j());
                        content.put(B[10], cn.jpush.android.util.a.c(this.e));
                        content.put(B[12],
                                cn.jpush.android.util.a.d());

                        // Each kept value is replaced only when its part goes into this payload,
                        // so a part missing from this report leaves the value from an earlier
                        // report in place for the next comparison.
                        if (secondaryInfo != null && secondaryInfo.length() > 0) {
                            content.put(B[2], secondaryInfo);
                            // A first element that is not a JSONObject throws ClassCastException,
                            // which this catch does not handle. It reaches the outer catch, so
                            // aa.i() runs and ad.a is never called.
                            j = ((JSONObject) secondaryInfo.get(0)).optString(B[0]);
                        }
                        if (primaryInfo != null && primaryInfo.length() > 0) {
                            content.put(B[1], primaryInfo);
                            k = NBSJSONArrayInstrumentation.toString(primaryInfo);
                        }
                        if (ssids != null && ssids.length() > 0) {
                            content.put(B[8], ssids);
                            l = extraInfo;
                        }


                        ad.a(this.e, content);

                    } catch (JSONException e) {

                    }

                }
            }

        } catch (Exception e) {
            aa.i();
        } finally {
            // Runs on every exit from d(), including the disabled return, the unchanged-data
            // return and any caught exception.
            g();
        }

    }


    private static final String[] B;

    // 解码字符串表
    static {
        // Fills all 17 slots of B once, at class load. Each outer pass transforms the characters
        // of dev and stores the interned result in the slot chosen by the index state.
        String[] strings = new String[17];
        String dev = "";
        int index = -1;
        boolean moreStrings = true;
        while (moreStrings == true) {
            char[] chars = dev.toCharArray();
            int length = chars.length;
            boolean moreChars = true;
            int idx = 0;
            // The body runs before idx is checked against length, and idx advances by one per
            // character.
            while (moreChars == true) {
                int result = 36;
                // The XOR value depends only on the character's position modulo 5. Positions 0 to
                // 3 of each group of five take the case values, and position 4 keeps the initial
                // value.
                switch (idx % 5) {
                    case 0:
                        result = 50;
                        break;
                    case 1:
                        result = 69;
                        break;
                    case 2:
                        result = 95;
                        break;
                    case 3:
                        result = 19;
                        break;
                }
                char value = (char) (chars[idx] ^ result);
                chars[idx] = value;
                ++idx;
                moreChars = idx < length ? true : false;
            }
            String bstring = new String(chars);
            bstring = bstring.intern();

            // index starts at -1, so the first pass takes the default case and writes slot 0.
            // After that, case n writes slot n+1. The seventeenth pass runs with index 15, writes
            // slot 16 and stops the outer loop.
            switch (index) {
                case 0:
                    index = 1;
                    dev = "";
                    strings[1] = bstring;
                    break;
                case 1:
                    index = 2;
                    dev = "";
                    strings[2] = bstring;
                    break;
                case 2:
                    index = 3;
                    dev = "";
                    strings[3] = bstring;
                    break;
                case 3:
                    index = 4;
                    dev = "";
                    strings[4] = bstring;
                    break;
                case 4:
                    index = 5;
                    dev = "";
                    strings[5] = bstring;
                    break;
                case 5:
                    index = 6;
                    dev = "";
                    strings[6] = bstring;
                    break;
                case 6:
                    index = 7;
                    dev = "";
                    strings[7] = bstring;
                    break;
                case 7:
                    index = 8;
                    dev = "";
                    strings[8] = bstring;
                    break;
                case 8:
                    index = 9;
                    dev = "";
                    strings[9] = bstring;
                    break;
                case 9:
                    index = 10;
                    dev = "";
                    strings[10] = bstring;
                    break;
                case 10:
                    index = 11;
                    dev = "";
                    strings[11] = bstring;
                    break;
                case 11:
                    index = 12;
                    dev = "";
                    strings[12] = bstring;
                    break;
                case 12:
                    index = 13;
                    dev = "";
                    strings[13] = bstring;
                    break;
                case 13:
                    index = 14;
                    dev = "";
                    strings[14] = bstring;
                    break;
                case 14:
                    index = 15;
                    dev = "";
                    strings[15] = bstring;
                    break;
                case 15:
                    index = 16;
                    dev = "";
                    strings[16] = bstring;
                    moreStrings = false;
                    break;
                default:
                    index = 0;
                    dev = "";
                    strings[0] = bstring;
                    break;
            }
        }
        B = strings;
    }

}
