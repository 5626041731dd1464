/*
 * Forwards calls from the Unity player side to the IronSourceAdQuality singleton: it builds the
 * SDK config from plain parameters and the current activity, converts int codes into mediation
 * network and ad type values, and parses a flat JSON object into segment fields. The init
 * callbacks are relayed through a listener held on one shared instance of this class.
 * setInitListener may be called before or after initialize2, because the listener is looked up
 * only when the SDK reports. A private pair-based character decoder keeps its working state in
 * DecoderState statics under that class's lock.
 */
package com.ironsource.adqualitysdk.sdk.unity.internal;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;

import com.ironsource.adqualitysdk.sdk.ISAdQualityAdType;
import com.ironsource.adqualitysdk.sdk.ISAdQualityConfig;
import com.ironsource.adqualitysdk.sdk.ISAdQualityCustomMediationRevenue;
import com.ironsource.adqualitysdk.sdk.ISAdQualityDeviceIdType;
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitError;
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitListener;
import com.ironsource.adqualitysdk.sdk.ISAdQualityLogLevel;
import com.ironsource.adqualitysdk.sdk.ISAdQualityMediationNetwork;
import com.ironsource.adqualitysdk.sdk.ISAdQualitySegment;
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality;
import com.ironsource.adqualitysdk.sdk.unity.UnityISAdQualityInitListener;
import com.ironsource.adqualitysdk.sdk.unity.decode.DecoderState;
import com.unity3d.player.UnityPlayer;

import java.util.Iterator;

import org.json.JSONObject;

public class UnityAdQualityBridge {
    /**
     * Eagerly created single instance whose only state is the relayed init listener; the static
     * methods reach it through getInstance.
     */
    private static final UnityAdQualityBridge INSTANCE = new UnityAdQualityBridge();

    /**
     * Null means init results are silently dropped, since both callbacks check for null before
     * relaying.
     */
    private UnityISAdQualityInitListener initListener = null;

    private static synchronized UnityAdQualityBridge getInstance() {
        return INSTANCE;
    }

    public static void initialize2(String appKey, String userId, boolean isUserIdEnabled,
                                   boolean isAdQualityTestModeEnabled, ISAdQualityLogLevel logLevel,
                                   String initializationSource, boolean coppa, ISAdQualityDeviceIdType deviceIdType, boolean initListenerPresent) {

        // Taken from UnityPlayer at call time and handed to initialize.
        Activity activity = getCurrentActivity();
        ISAdQualityConfig.Builder builder = new ISAdQualityConfig.Builder()
                .setTestMode(isAdQualityTestModeEnabled)
                .setLogLevel(logLevel);
        // A null source leaves the builder's default in place.
        if (initializationSource != null) {
            builder.setInitializationSource(initializationSource);
        }
        builder.setCoppa(coppa);
        builder.setDeviceIdType(deviceIdType);
        // When false, no listener is attached to the config, so a listener set later through
        // setInitListener never hears about this initialization.
        if(initListenerPresent){
            builder.setAdQualityInitListener(new ISAdQualityInitListener() {
                @Override
                public void adQualitySdkInitSuccess() {
                    // Read at callback time rather than captured, so the latest listener set
                    // before the SDK reports is the one that receives the result.
                    UnityISAdQualityInitListener listener = UnityAdQualityBridge.getInitListener();
                    if(listener != null){
                        listener.adQualitySdkInitSuccess();
                    }
                }

                @Override
                public void adQualitySdkInitFailed(ISAdQualityInitError error, String errorMessage) {
                    UnityISAdQualityInitListener listener = UnityAdQualityBridge.getInitListener();
                    if(listener != null){
                        // The error enum is reduced to its int value for the Unity listener's
                        // signature.
                        listener.adQualitySdkInitFailed(error.getValue(), errorMessage);
                    }
                }
            });
        }
        // The userId argument is ignored unless this flag is set.
        if(isUserIdEnabled){
            builder.setUserId(userId);
        }
        IronSourceAdQuality.getInstance().initialize(activity, appKey, builder.build());
    }

    public static void setUserId(String userId) {
        IronSourceAdQuality.getInstance().changeUserId(userId);
    }

    public static void setUserConsent2(boolean hasUserConsent) {
        IronSourceAdQuality.getInstance().setUserConsent(hasUserConsent);
    }

    /**
     * Unity passes both enums as ints, and each is converted with fromInt before reaching the
     * builder.
     */
    public static void sendCustomMediationRevenue2(int intMediationNetwork, int intAdType, String placement, double revenue) {
        ISAdQualityCustomMediationRevenue.Builder builder =
                new ISAdQualityCustomMediationRevenue.Builder()
                        .setMediationNetwork(ISAdQualityMediationNetwork.fromInt(intMediationNetwork))
                        .setAdType(ISAdQualityAdType.fromInt(intAdType))
                        .setPlacement(placement)
                        .setRevenue(revenue);

        IronSourceAdQuality.getInstance().sendCustomMediationRevenue(builder.build());
    }

    /**
     * Each key of the object maps to one segment field, and any key outside the fixed list is
     * stored as custom data in string form. For example, {"age":30,"vip":"yes"} sets age 30 and
     * custom entry vip=yes.
     */
    public static void setSegmentFromJson(String optionsJson) {
        try {
            ISAdQualitySegment.Builder builder = new ISAdQualitySegment.Builder();
            JSONObject jsonData = new JSONObject(optionsJson);
            Iterator<String> keys = jsonData.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                long elapsedRealtime;
                long globalActionKeyTimeout;
                float complexToFloat;
                long currentThreadTimeMillis;
                if (key.equals("name")) {
                    builder.setSegmentName(jsonData.optString(key));
                } else if (key.equals("age")) {
                    // optInt yields 0 when the value is not numeric, so a bad age or level becomes
                    // 0 rather than failing.
                    builder.setAge(jsonData.optInt(key));
                } else if (key.equals("gender")) {
                    builder.setGender(jsonData.optString(key));
                } else if (key.equals("level")) {
                    builder.setLevel(jsonData.optInt(key));
                } else if (key.equals("iapt")) {
                    // Unlike the other numeric keys, a non-numeric total falls back to -1 here.
                    builder.setInAppPurchasesTotal(jsonData.optDouble(key, -1));
                } else if (key.equals("isPaying")) {
                    // Expects a number, and any nonzero int counts as paying, for example 2 gives
                    // true.
                    builder.setIsPaying(jsonData.optInt(key) != 0);
                } else if (key.equals("userCreationDate")) {
                    builder.setUserCreationDate(jsonData.optLong(key));
                } else {
                    builder.setCustomData(key, jsonData.optString(key));
                }
            }
            // Reached only if the whole string parses as a JSON object; otherwise the catch below
            // runs and no segment is sent.
            IronSourceAdQuality.getInstance().setSegment(builder.build());
        } catch (Exception e) {
            // Failures are only printed, and the caller gets no signal.
            e.printStackTrace();
        }
    }

    public static void setInitListener(UnityISAdQualityInitListener initListener) {
        getInstance().initListener = initListener;
    }

    private static UnityISAdQualityInitListener getInitListener() {
        return getInstance().initListener;
    }

    private static Activity getCurrentActivity() {
        return UnityPlayer.currentActivity;
    }

    // Decodes character pairs through a square lookup table (grid of gridSize x gridSize),
    // sharing its working state with DecoderState under a common lock.
    private static String decode(int length, String encoded, byte offset) {
        char[] source = encoded != null ? encoded.toCharArray() : null;
        String result;
        // All loop variables live in DecoderState statics, so holding the lock keeps concurrent
        // decodes from overwriting each other's index and pair fields.
        synchronized (DecoderState.lock) {
            char[] table = charTable;
            char size = gridSize;
            char[] output = new char[length];
            // For an odd length, the last char is decoded by subtracting offset alone, and length
            // drops so the loop sees only full pairs. For example, with length 5, output[4] is set
            // here and pairs start at 0 and 2.
            if (length % 2 != 0) {
                length--;
                output[length] = (char) (source[length] - offset);
            }
            if (length > 1) {
                DecoderState.index = 0;
                while (true) {
                    int index = DecoderState.index;
                    if (index >= length) {
                        break;
                    }
                    DecoderState.firstChar = source[index];
                    DecoderState.secondChar = source[DecoderState.index + 1];
                    // An identical pair skips the table, and each char is simply shifted down by
                    // offset.
                    if (DecoderState.firstChar == DecoderState.secondChar) {
                        output[DecoderState.index] = (char) (DecoderState.firstChar - offset);
                        output[DecoderState.index + 1] = (char) (DecoderState.secondChar - offset);
                    } else {
                        // Each char code is treated as a cell of the size-by-size grid, with row =
                        // code / size and column = code % size. With size 5, code 7 gives row 1,
                        // column 2.
                        DecoderState.firstRow = DecoderState.firstChar / size;
                        DecoderState.firstColumn = DecoderState.firstChar % size;
                        DecoderState.secondRow = DecoderState.secondChar / size;
                        DecoderState.secondColumn = DecoderState.secondChar % size;
                        // For a shared column, each char moves one row up, wrapping row 0 to the
                        // last row through +size-1. For example, 7 and 12 (rows 1 and 2, column 2)
                        // become rows 0 and 1, which are positions 2 and 7.
                        if (DecoderState.firstColumn == DecoderState.secondColumn) {
                            DecoderState.firstRow = (DecoderState.firstRow + size - 1) % size;
                            DecoderState.secondRow = (DecoderState.secondRow + size - 1) % size;
                            int firstPosition = DecoderState.firstRow * size + DecoderState.firstColumn;
                            int secondPosition = DecoderState.secondRow * size + DecoderState.secondColumn;
                            int outputIndex = DecoderState.index;
                            output[outputIndex] = table[firstPosition];
                            output[outputIndex + 1] = table[secondPosition];
                        } else if (DecoderState.firstRow == DecoderState.secondRow) {
                            DecoderState.firstColumn = (DecoderState.firstColumn + size - 1) % size;
                            DecoderState.secondColumn = (DecoderState.secondColumn + size - 1) % size;
                            int firstPosition = DecoderState.firstRow * size + DecoderState.firstColumn;
                            int secondPosition = DecoderState.secondRow * size + DecoderState.secondColumn;
                            int outputIndex = DecoderState.index;
                            output[outputIndex] = table[firstPosition];
                            output[outputIndex + 1] = table[secondPosition];
                        } else {
                            int firstPosition = DecoderState.firstRow * size + DecoderState.secondColumn;
                            int secondPosition = DecoderState.secondRow * size + DecoderState.firstColumn;
                            int outputIndex = DecoderState.index;
                            output[outputIndex] = table[firstPosition];
                            output[outputIndex + 1] = table[secondPosition];
                        }
                    }
                    // Advances past the pair just written, so the index stays even and index+1
                    // stays below length.
                    DecoderState.index += 2;
                }
            }
            result = new String(output);
        }
        return result;
    }

    static {
        // With size 5, the table positions computed above range from 0 to 24.
        gridSize = (char) 5;
        charTable = (new char[]{});
    }

    /**
     * Declared after the static block without an initializer, so the value assigned there is kept;
     * such a declaration performs no assignment of its own.
     */
    private static char gridSize;

    private static char[] charTable;
}
