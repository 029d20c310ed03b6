/*
 * Response carrying only the EntityBase status, message, popup and toast fields, with no data
 * payload.
 */
package com.drarario.daily.api.model;

public class BooleanResult extends EntityBase {

    private static final long serialVersionUID = 3841309518942632161L;

}
