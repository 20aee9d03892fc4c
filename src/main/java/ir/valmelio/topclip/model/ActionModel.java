/*
 * Response shape for the update and logout calls in ApiService: a list of action strings.
 */
package ir.valmelio.topclip.model;

import java.util.List;

public class ActionModel {
    public class Action {
        public String action;
    }

    public List<Action> action;
}
