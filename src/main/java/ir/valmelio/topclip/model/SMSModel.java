/*
 * Holds a list of SMS entries, each pairing message and connect text.
 */
package ir.valmelio.topclip.model;

import java.util.List;

public class SMSModel {
    public class SMS {
        public String message;
        public String connect;
    }

    public List<SMS> sms;
}
