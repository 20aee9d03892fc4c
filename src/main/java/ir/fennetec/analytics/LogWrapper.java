/*
 * Process-wide front for android.util.Log. It drops a message when logging is disabled or the
 * message priority is below the minimum level, and returns 0 in that case. The chunked methods
 * split long messages into 1000-character pieces, log each one separately, and return 1 when
 * logging happened. The setters return the shared instance so they can be chained.
 */
package ir.fennetec.analytics;

import android.util.Log;

class LogWrapper {
    protected static LogWrapper instance = new LogWrapper();
    private transient boolean enabled;
    private transient int level;

    private LogWrapper(){
        enabled = true;
        // Android priorities rise from VERBOSE to DEBUG, INFO, WARN and ERROR. A message passes
        // when level is at or below its priority, so at INFO, debug and verbose messages are
        // dropped.
        level = Log.INFO;
    }
    static LogWrapper getInstance(){
        return instance;
    }

    int debug(String tag, String msg){
        return (enabled && (level <= Log.DEBUG))?Log.d(tag,msg):0;
    }

    int errorWithTrace(String tag, String msg, Throwable e){
        return (enabled && (level <= Log.ERROR))?Log.e(tag, msg, e):0;
    }

    int warnWithTrace(String tag, Throwable e){
        return (enabled && (level <= Log.WARN))?Log.w(tag, e):0;
    }

    LogWrapper setLevel(int nlevel){
        level = nlevel;
        // Returns the static instance, which is the only one ever created.
        return instance;
    }

    LogWrapper setEnabled(boolean nenabled){
        enabled = nenabled;
        return instance;
    }

    String getStackTrace(Throwable throwable){
        return Log.getStackTraceString(throwable);
    }

    int errorChunked(String tag,String msg){
        if(enabled && (level <= Log.ERROR)){
            String temp;
            int temp_l_bound, temp_u_bound;
            // For a length of 2500, i runs from 0 to 2, giving the ranges 0–1000, 1000–2000 and
            // 2000–2500. For a length of exactly 2000, the third range is 2000–2000, so an empty
            // line is logged. An empty message logs one empty line.
            for(int i = 0; i <= (msg.length() / 1000); i++) {
                temp_l_bound = i * 1000;
                temp_u_bound = (i+1)*1000;
                if(temp_u_bound > msg.length()){
                    temp_u_bound = msg.length();
                }
                temp=msg.substring(temp_l_bound,temp_u_bound);
                Log.e(tag,temp);
            }
            return 1;
        }else{
            return 0;
        }
    }

    int infoChunked(String tag,String msg){
        if(enabled && (level <= Log.INFO)){
            String temp;
            int temp_l_bound, temp_u_bound;
            for(int i = 0; i <= (msg.length() / 1000); i++) {
                temp_l_bound = i * 1000;
                temp_u_bound = (i+1)*1000;
                if(temp_u_bound > msg.length()){
                    temp_u_bound = msg.length();
                }
                temp=msg.substring(temp_l_bound,temp_u_bound);
                Log.i(tag,temp);
            }
            return 1;
        }else{
            return 0;
        }
    }

    int verbose(String tag,String msg){
        return (enabled && (level <= Log.VERBOSE)) ? Log.v(tag, msg) : 0;
    }

    int warnMessage(String tag,String msg){
        return (enabled && (level <= Log.WARN)) ? Log.w(tag, msg) : 0;
    }

}
