/*
 * Gson response shape: a list of account entries under the JSON key acc.
 */
package ir.valmelio.topclip.model;

import java.util.List;

public class AccModel {
    public class Acc {
        public String id;
        public String msg;
        public String username;
    }

    public List<Acc> acc;
}
