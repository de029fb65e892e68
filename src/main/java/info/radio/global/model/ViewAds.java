package info.radio.global.model;

/**
 * Marks the place of an ad row in the category list.
 */
public class ViewAds {
}
