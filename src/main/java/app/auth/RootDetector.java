package app.auth;

public class RootDetector {

    public enum SuBinaryProbe {

        /**
         * The args form a command line: the which program's path, then the name it looks up.
         */
        check_su_binary( new String[]{"/system/xbin/which", "su"} );

        public String[] args;
        SuBinaryProbe(String[] args) { this.args = args; }
    }
}
