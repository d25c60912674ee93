package app.auth;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RootDetector {

    /**
     * True when the su probe prints a path; a probe that cannot run means no root.
     */
    public static boolean isRooted(Context context) {
        try {
            Process process = Runtime.getRuntime().exec(SuBinaryProbe.check_su_binary.args);
            return new BufferedReader(new InputStreamReader(process.getInputStream())).readLine() != null;
        } catch (IOException e) {
            return false;
        }
    }

    public enum SuBinaryProbe {

        /**
         * The args form a command line: the which program's path, then the name it looks up.
         */
        check_su_binary( new String[]{"/system/xbin/which", "su"} );

        public String[] args;
        SuBinaryProbe(String[] args) { this.args = args; }
    }
}
