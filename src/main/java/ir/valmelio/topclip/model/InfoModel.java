/*
 * Response shape shared by the contact and about requests: a list under key info, each entry an
 * image string and five texts.
 */
package ir.valmelio.topclip.model;

import java.util.List;

public class InfoModel {
    public class Info {
        public String img;
        public String text1;
        public String text2;
        public String text3;
        public String text4;
        public String text5;
    }

    public List<Info> info;
}
