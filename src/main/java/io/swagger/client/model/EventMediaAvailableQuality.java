package io.swagger.client.model;

import java.util.ArrayList;

/** Qualities in which a medium is available. */
public class EventMediaAvailableQuality extends ArrayList<GetPhotoParams.EventMediaQualityEnum> {
}
