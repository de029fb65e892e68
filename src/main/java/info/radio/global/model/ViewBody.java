package info.radio.global.model;

/**
 * A station row of the category list, as the server describes it.
 */
public class ViewBody {
    public String tvModeId;
    public String tvModelTag;
    public String tvModelTitle;
    public String tvModelIntro;
    public String imgModelIcon;
    public String tvModelDate;
}
