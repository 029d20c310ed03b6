/*
 * Empty marker event that doAfterConfigUpdated posts on the default EventBus.
 */
package com.yy.huanju.config

class AppConfigUpdatedEvent
