/*
 * Stand-in for the Simple Facebook library's Feed, which Maven Central does not serve: the post
 * that SimpleFacebook.publish takes, built with Feed.Builder.
 */
package com.sromku.simple.fb.entities;

/**
 * Post fields set only through Feed.Builder; build() returns the builder's one Feed, so setters
 * called afterwards still change it.
 */
public class Feed {

    private String message;
    private String name;
    private String caption;
    private String description;
    private String picture;
    private String link;

    private Feed() {
    }

    public static class Builder {

        private final Feed feed = new Feed();

        public Builder setMessage(String message) {
            feed.message = message;
            return this;
        }

        public Builder setName(String name) {
            feed.name = name;
            return this;
        }

        public Builder setCaption(String caption) {
            feed.caption = caption;
            return this;
        }

        public Builder setDescription(String description) {
            feed.description = description;
            return this;
        }

        public Builder setPicture(String picture) {
            feed.picture = picture;
            return this;
        }

        public Builder setLink(String link) {
            feed.link = link;
            return this;
        }

        public Feed build() {
            return feed;
        }
    }
}
