package com.selnotro.atwork.infrastructure.model.discussion.template;

/**
 * The definitions of a discussion feature, kept as the server gives them.
 */
public class DiscussionDefinition {
}
