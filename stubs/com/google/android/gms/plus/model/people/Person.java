// Stand-in for Google+'s Person (the real SDK is not served here): the profile of the signed-in
// account. Gender is 0 for male, 1 for female.
package com.google.android.gms.plus.model.people;

public final class Person {

    /** The profile picture. */
    public static final class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private final String id;
    private final String displayName;
    private final Image image;
    private final String profileUrl;
    private final String birthday;
    private final int gender;

    public Person(String id, String displayName, String pictureUrl, String profileUrl,
            String birthday, int gender) {
        this.id = id;
        this.displayName = displayName;
        this.image = new Image(pictureUrl);
        this.profileUrl = profileUrl;
        this.birthday = birthday;
        this.gender = gender;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Image getImage() {
        return image;
    }

    /** The profile page URL. */
    public String getUrl() {
        return profileUrl;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getGender() {
        return gender;
    }
}
