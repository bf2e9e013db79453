/*
 * Runs commands over an interactive shell channel and detects when each one finishes by watching
 * the output for a prompt. open can request a terminal, starts the shell and, if a prompt byte
 * string or regex is set, pumps session input until onData sees it. receiveResponse is a small
 * state machine: write the command, wait for the prompt, report completion. Incoming data passes
 * through the optional transform; onData then adds it to the buffer, answers login and password
 * prompts with their set responses, and sets the prompt flag that both methods wait on.
 */
package CalnoFen;

class ShellChannel extends BaseChannel {
	private byte[] loginPrompt = ShellChannel.EMPTY_BYTES;
	private byte[] loginResponse = ShellChannel.EMPTY_BYTES;
	private byte[] passwordPrompt = ShellChannel.EMPTY_BYTES;
	private byte[] passwordResponse = ShellChannel.EMPTY_BYTES;
	private byte[] promptBytes = ShellChannel.EMPTY_BYTES;
	private String promptString = "";
	/**
	 * Accumulates output, and matching runs over its whole content.
	 */
	private ByteArrayBuilder buffer = new ByteArrayBuilder();
	private Transform transform = null;
	
	public ShellChannel(String szName) {
		super(szName);
	}
	
	public void setLoginPrompt(byte[] prompt) {
		loginPrompt = prompt;
	}
	
	public void setLoginResponse(byte[] resp) {
		loginResponse = resp;
	}
	
	public void setPasswordPrompt(byte[] prompt) {
		passwordPrompt = prompt;
	}
	
	public void setPasswordResponse(byte[] resp) {
		passwordResponse = resp;
	}
	
	public void setPromptBytes(byte[] prompt) {
		promptBytes = prompt;
	}
	
	public void setPromptString(String prompt) {
		promptString = prompt;
	}
	
	public byte[] getLoginPrompt() {
		return loginPrompt;
	}
	
	public byte[] getLoginResponse() {
		return loginResponse;
	}
	
	public byte[] getPasswordPrompt() {
		return passwordPrompt;
	}
	
	public byte[] getPasswordResponse() {
		return passwordResponse;
	}
	
	public byte[] getPromptBytes() {
		return promptBytes;
	}
	
	public String getPromptString() {
		return promptString;
	}
	
	public ByteArrayBuilder getBuffer() {
		return buffer; 
	}
	
	public void setTransform(Transform transform) {
		this.transform = transform;
	}
	
	public Transform getTransform() {
		return transform;
	}

	@Override
	public void reset() {
		// Restores the terminal defaults (pty requested, vt100, 80 by 24, not raw), then clears
		// the prompt settings and the buffer before the base reset.
		setPtyRequested(true);
		setTerminalType("vt100");
		setTerminalWidth(80);
		setTerminalHeight(24);
		setRawMode(false);
		setTerminalModes(EMPTY_BYTES);
		
		loginPrompt = EMPTY_BYTES;
		loginResponse = EMPTY_BYTES;
		passwordPrompt = EMPTY_BYTES;
		passwordResponse = EMPTY_BYTES;
		promptBytes = EMPTY_BYTES;
		promptString = "";
		
		buffer.clear();
		
		super.reset();
	}
	
	@Override
	public void open(ChannelWriter out) {
		super.open(out);

		if(isPtyRequested()) {
			out.requestPty(this, getTerminalType(), getTerminalWidth(), getTerminalHeight(), getTerminalFlags(), 
				ByteStrings.bytesToString(getTerminalModes()));
		}

		out.sendRequest((ChannelHandle) this, "shell", (String) null);

		// With no prompt set there is nothing to wait for, so open goes on right after the shell
		// request.
		if(promptBytes.length > 0 || (promptString != null && promptString.length() > 0)) {
			while (!isPromptReceived()) {
				session.processIncoming();
			}
		}
		
		// Clearing the flag and buffer keeps the startup prompt from satisfying the first
		// command's wait.
		setPromptReceived(false);
		getBuffer().clear();

		// State 0 means idle and ready to send a command.
		state = 0;
	}
	
	@Override
	public void copyFrom(ChannelSnapshot snapshot) {
		this.loginPrompt = ((ShellChannel)snapshot).loginPrompt;
		this.loginResponse = ((ShellChannel)snapshot).loginResponse;
		this.passwordPrompt = ((ShellChannel)snapshot).passwordPrompt;
		this.passwordResponse = ((ShellChannel)snapshot).passwordResponse;
		this.promptBytes = ((ShellChannel)snapshot).promptBytes;
		this.promptString = ((ShellChannel)snapshot).promptString;
		// The buffer reference is shared, not copied, so both channels then append to the same
		// builder.
		this.buffer = ((ShellChannel)snapshot).buffer;
		this.transform = ((ShellChannel)snapshot).transform;
		
		super.copyFrom(snapshot);
	}
	
	@Override
	public void poll() {
		// Only asynchronous channels advance here, and each call runs one pass of the loop,
		// because async mode breaks out after it.
		if(async) {
			receiveResponse();
		}
	}
	 
	/**
	 * States: 0 sends the command, 2 waits for the prompt, 3 finishes. Sync example with a prompt
	 * set: state 0 writes the command, 2 pumps input until the prompt is seen, and 3 resets to 0,
	 * after which the method returns or throws the stored error. In async mode the loop exits
	 * after each pass, so successive poll calls move through the states, and completion goes out
	 * through fireCompleted.
	 */
	public String receiveResponse() throws EdiParseException {
        while ( true ) {
            try {
                switch(state) {
                    case 0: {
                        if (StringUtils.isEmpty(getCommand())) {
                            if (!async) {
                                // An empty command finishes at once in sync mode, while async mode
                                // stays idle in state 0.
                                state = 3;
                            }
                            break;
                        }
							
	                    if (async) {
	                        // Each async command gets a new request id, which its error and
	                        // completion events carry.
	                        requestId = session.nextRequestId();
	                    }

						byte[] cmd = ByteStrings.stringToBytes(getCommand());
	                    // The command is written as given, with no line terminator added here.
	                    write(cmd, 0, cmd.length);
	
	                    state = 2;
                        break;
                    }
                    case 2: {
                        if(promptBytes.length > 0 || (promptString != null && promptString.length() > 0)) {
	                        // Sync mode loops until the prompt is seen, while async mode processes
	                        // one batch per call and stays in state 2 until the prompt arrives.
	                        do {
	                            session.processIncoming();								
	                        } while(!async && !isPromptReceived());
	                        
	                        if( isPromptReceived() ){
								state = 3;
							}
                        }
						else{
                       		state = 3;
						}
                    }
                }
            }
            catch(Exception e){
                // Any failure is wrapped, reported through fireError and ends the command through
                // state 3.
                if(e instanceof EdiParseException){
                    this.error=((EdiParseException)e);
				}
                else{
                    this.error=new EdiParseException(e);
				}

                session.fireError(this.requestId,this.error.getCode(),this.error.getMessage());				
                state=3;
            }

            if(state==3){
                if(async){
					// With no stored error, completion reports code 0 and an empty message.
					int code = (this.error!=null)?this.error.getCode():0;
					String message = (this.error!=null)?this.error.getMessage():"";
	                session.fireCompleted(this.requestId,code,message,getResponse());
	                // Clearing the command makes the next async pass idle in state 0 instead of
	                // sending it again.
	                setCommand("");
				}

				state=0;
				break;
			}

            if(async){
				break;
			}
        }
        
		if(!async &&this.error!=null){
            throw this.error;
		}

        return this.requestId;
    }
    
	@Override
	public void onExtendedData(byte[] abData) {
		if(session != null) { 		
			session.fireExtendedData(requestId, this, abData);
		}
	}
	
	@Override
	public void onData(byte[] data) {
		super.onData(data);
						
		// Buffering and prompt matching happen only when a prompt is set.
		if(promptBytes.length > 0 || (promptString != null && promptString.length() > 0)) {
			// add to buffer
			buffer.append(data);

			// The login prompt is checked first, then the password prompt; answering either leaves
			// the prompt flag untouched for that chunk.
			if(containsBytes(buffer.toByteArray(), loginPrompt)) {
				send(withTerminator(loginResponse));
			}
			else if (containsBytes(buffer.toByteArray(), passwordPrompt)) {
				send(withTerminator(passwordResponse));
			}
			else {
				setPromptReceived(containsBytes(buffer.toByteArray(), promptBytes) ||
					matchesPattern(buffer.toByteArray(), promptString));
			}

			buffer.discard(data);
		}
	}
	
	@Override
	public void onChannelData(BinaryWriter packet) {
		byte[] data = packet.readBytes();

		if(transform != null) {
			data = transform.apply(data);
		}
		
		onData(data);
	}

	@Override
	public void onChannelExtendedData(BinaryWriter packet) {
		int nStreamID = packet.readInt();

		// Only stream id 1 is passed on; any other id is reported as error 304, and its payload is
		// not read.
		if(nStreamID == 1) {
			byte[] data = packet.readBytes();

			if(transform != null) {
				data = transform.apply(data);
			}
			
			onExtendedData(data);
		}
		else {
			session.fireError(requestId, 304,
				"Unexpected channel extended data type: " + nStreamID + ".");
		}
	}
	
	private byte[] withTerminator(byte[] data) {
		String str = ByteStrings.bytesToString(data);

		// Example: if the terminator is \r\n, a response yes is sent as yes\r\n, while yes\r\n is
		// sent unchanged.
		if(!str.endsWith(getLineTerminator())) {
			str = str + getLineTerminator();
		}

		return ByteStrings.stringToBytes(str);
	}
	
	private boolean containsBytes(byte[] buf, byte[] pattern) {
		// An empty pattern never matches, so an unset login prompt, password prompt or prompt
		// bytes are ignored.
		if(pattern.length <= 0) {
			return false;
		}

		boolean match = ByteArrayBuilder.endsWith(buf, pattern);

		if(!match) {
			// Falls back to matching after stripping trailing spaces. Example: a buffer of "login:
			// " fails for the pattern login: directly, but the trimmed copy matches. A buffer with
			// no trailing spaces, or only spaces, gets no second try.
			int end = buf.length;

			// remove trailing ' '
			while(end > 0 && buf[end - 1] == ' ') {
				--end;
			}

			if(end > 0 && end < buf.length) {
				byte[] trimmed = new byte[end];
				System.arraycopy(buf, 0, trimmed, 0, end);
				match = ByteArrayBuilder.endsWith(trimmed, pattern);
			}
		}

		return match;
	}
	
	private boolean matchesPattern(byte[] buf, String pattern) {
		if(pattern != null && pattern.length() > 0) {
			java.util.regex.Pattern matcher =
				java.util.regex.Pattern.compile(pattern, 2);

			return matcher.matcher(ByteStrings.bytesToString(buf)).find();
		}

		return false;
	}
}
