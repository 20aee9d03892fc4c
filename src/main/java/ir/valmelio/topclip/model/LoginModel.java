/*
 * Response shape for password login. The JSON key is auth, so the list field carries that name
 * rather than login.
 */
package ir.valmelio.topclip.model;

import java.util.List;

public class LoginModel {
    public class Login {
        public String code;
        public String samePassword;
        public String msg;
        public String name;
        public String phonenumber;
        public String id;
    }

    public List<Login> auth;
}
