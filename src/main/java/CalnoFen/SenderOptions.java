package CalnoFen;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings handed to the AS2 sender in one go: either a block of "Name=Value"
 * lines, or one numbered option with its value (or its default when no value is given).
 */
class SenderOptions
{
	private final List<PropertyRequest> requests = new ArrayList<PropertyRequest>();

	public SenderOptions(String optionDefs)
	{
		if (optionDefs == null)
		{
			return;
		}
		for (String line : optionDefs.split("\r?\n|\r"))
		{
			if (line.trim().length() > 0)
			{
				if (line.indexOf('=') < 0)
				{
					throw new EdiParseException(201, "Invalid option definition \"" + line + "\": expected Name=Value.");
				}
				requests.add(new PropertyRequest(line.trim()));
			}
		}
	}

	public SenderOptions(int optionNumber, String optionName, String optionValue, String optionDefault)
	{
		if (optionName == null || optionName.trim().length() == 0)
		{
			throw new EdiParseException(201, "Option " + optionNumber + " has no name.");
		}
		String value = (optionValue == null || optionValue.length() == 0) ? optionDefault : optionValue;
		requests.add(new PropertyRequest(optionName.trim() + "=" + ((value == null) ? "" : value)));
	}

	public List<PropertyRequest> getRequests()
	{
		return requests;
	}
}
