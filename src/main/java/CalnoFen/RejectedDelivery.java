/*
 * Builds and reads a delivery-outcome frame body. Writers set status and detail fields, but the
 * detail setters work only while setInHandler(true) is in effect. encode turns status into a
 * descriptor, format code and fields before delegating to FrameBody.encode. Readers go the other
 * way: getOutcome maps the descriptor to the same codes 0 to 3 that status uses, plus 4, and each
 * getter returns its field only for the matching outcome.
 */
package CalnoFen;

/**
 * Delivery outcome (accepted, rejected, released or modified) together with
 * its rejection and modification details.
 */
class RejectedDelivery extends FrameBody
{
    private String rejectErrorCondition = "";
    private String rejectErrorDescription = "";
    private boolean modifiedDeliveryFailed = false;
    private boolean modifiedUndeliverableHere = false;
    private String modifiedMessageAnnotations = "";
    private int status = 0;
    private boolean inHandler = false;

    /**
     * Identifies the outcome of this unit of work.
     * 
     * @return The outcome code for the descriptor, or -1 if the descriptor is not an outcome.
     */
    public int getOutcome()
    {
        // The descriptor is cast to int and mapped: 0x24 to 0x27 give 0 to 3, matching encode's
        // status values, 0x23 gives 4, and anything else gives -1.
        int type = (int) getDescriptor();
        switch (type)
        {
            case 0x23:
                return 4;
            case 0x24:
               return 0;
            case 0x25:
                return 1;
            case 0x26:
                return 2;
            case 0x27:
                return 3;
            default:
                return -1;
        }

    }


    /**
     * Encodes the outcome selected by the status, with its error or modification details.
     * 
     * @return A byte array.
     */
    @Override
    public byte[] encode()
    {
        // Status values outside 0 to 3 set nothing here, so super.encode works with whatever
        // descriptor and fields are already present.
        switch (this.status)
        {
            case 0:
                setDescriptor(createUlong(0x24L));
                setFormatCode(0x45);
                break;

            case 1:
                setDescriptor(createUlong(0x25L));
                setFormatCode(0xc0);
                // The reject outcome carries one field, built from the error condition and
                // description.
                setField(new SessionInfoMessage(this.rejectErrorCondition, this.rejectErrorDescription), 0);
                break;

            case 2:
                setDescriptor(createUlong(0x26L));
                setFormatCode(0x45);
                break;

            case 3:
                setDescriptor(createUlong(0x27L));
                setFormatCode(0xc0);
                setField(encodeBoolean(this.modifiedDeliveryFailed), 0);
                setField(encodeBoolean(this.modifiedUndeliverableHere), 1);

                // Annotations are optional: an empty string leaves field 2 unset, while text that
                // does not parse to a JSON map fails with error 202.
                if (!StringUtils.isEmpty(this.modifiedMessageAnnotations))
                {
                    FrameBody msgAnnotations = new FrameBody();
                    msgAnnotations.parseJson(this.modifiedMessageAnnotations);

                    if (msgAnnotations.isMap())
                    {
                        setField(msgAnnotations, 2); // MessageAnnotations
                    }
                    else
                    {
                        throw new EdiParseException(202, "Invalid JSON supplied for modified message annotations.");
                    }
                }
                break;
        }

        return super.encode();
    }


    ////////////////////
    // Properties
    ////////////////////

    /**
     * Resets content.
     */
    @Override
    public void reset()
    {
        // Clearing inHandler here makes the detail setters fail again until setInHandler(true) is
        // called.
        super.reset();
        this.rejectErrorCondition = "";
        this.rejectErrorDescription = "";

        this.modifiedDeliveryFailed = false;
        this.modifiedUndeliverableHere = false;
        this.modifiedMessageAnnotations = "";
        this.status = 0;
        this.inHandler = false;

    }

    /**
     * RejectErrorCondition
     */
    public void setRejectErrorCondition(String value)
    {

        requireInHandler("RejectErrorCondition");
        this.rejectErrorCondition = value;
    }

    /**
     * RejectErrorDescription
     */
    public void setRejectErrorDescription(String value)
    {
        requireInHandler("RejectErrorDescription");
        this.rejectErrorDescription = value;
    }

    /**
     * ModifiedDeliveryFailed
     */
    public void setModifiedDeliveryFailed(boolean value)
    {
        requireInHandler("ModifiedDeliveryFailed");
        this.modifiedDeliveryFailed = value;
    }

    /**
     * ModifiedUndeliverableHere
     */
    public void setModifiedUndeliverableHere(boolean value)
    {
        requireInHandler("ModifiedUndeliverableHere");
        this.modifiedUndeliverableHere = value;
    }

    /**
     * Annotations to apply to the message, given as a JSON object.
     */
    public void setModifiedMessageAnnotations(String value)

    {
        requireInHandler("ModifiedMessageAnnotations");
        this.modifiedMessageAnnotations = value;
    }

    /**
     * status is the only property settable outside the handler; it picks which outcome encode
     * writes.
     */
    public void setStatus(int value)
    {
        this.status = value;
    }

    public String getRejectErrorCondition()
    {

        // Returns empty for non-reject outcomes, or when field 0 cannot be read as a
        // SessionInfoMessage.
        if (getOutcome() != 1) return "";
        SessionInfoMessage error = SessionInfoMessage.from(getField(0));
        if (error == null) return "";

        return error.getName();

    }

    public String getRejectErrorDescription()
    {

        // Same guards as getRejectErrorCondition, but returns the description.
        if (getOutcome() != 1) return "";
        SessionInfoMessage error = SessionInfoMessage.from(getField(0));
        if (error == null) return "";

        return error.getDescription();

    }

    public boolean getModifiedDeliveryFailed()
    {

        // Field 0 is read as a boolean only for the modified outcome (3); other outcomes report
        // false.
        return getOutcome() == 3 ? getField(0).asBoolean() : false;
    }


    public boolean getModifiedUndeliverableHere()
    {

        return getOutcome() == 3 ? getField(1).asBoolean() : false;
    }


    public String getModifiedMessageAnnotations(boolean indent)
    {

        // indent is passed to toJson; outcomes other than modified give an empty string.
        return getOutcome() == 3 ? getField(2).toJson(indent) : "";
    }


    /**
     * Sets whether the MessageIn event handler is running.
     */
    public void setInHandler(boolean inHandler)
    {
        this.inHandler = inHandler;
    }

    private void requireInHandler(String propertyName)
    {
        // Each detail setter calls this first, so setting a detail outside the handler throws
        // error 606 naming that property and leaves the value unchanged.
        if (!this.inHandler)
        {
            throw new EdiParseException(606, propertyName +
                " cannot be set outside of the MessageIn event handler.");
        }
    }
}
