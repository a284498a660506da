/*
 * Holds the five text colours the screens read, as hex strings; the constructor starts on the
 * Light set and f_SetTextColor overwrites all five together.
 */
package com.ralvitec.android.playparkid;

/** Text colours of the Light and Dark themes, as "#RRGGBB" for Color.parseColor. */
public class ThemeData {

    public String m_ColorTextHighlight;
    public String m_ColorTextBacklight;
    public String m_ColorTextNormal;
    public String m_ColorTextNonSelect;
    public String m_ColorTextAlert;

    public ThemeData() {
        f_SetTextColor("Light");
    }

    public void f_SetTextColor(String theme) {
        // Only the exact string "Dark" picks the dark set; null or any other name gives Light.
        if ("Dark".equals(theme)) {
            m_ColorTextHighlight = "#FFD54F";
            m_ColorTextBacklight = "#BDBDBD";
            m_ColorTextNormal = "#EEEEEE";
            m_ColorTextNonSelect = "#9E9E9E";
            m_ColorTextAlert = "#FF8A80";
        } else {
            m_ColorTextHighlight = "#0D47A1";
            m_ColorTextBacklight = "#424242";
            m_ColorTextNormal = "#212121";
            m_ColorTextNonSelect = "#757575";
            m_ColorTextAlert = "#B71C1C";
        }
    }
}
