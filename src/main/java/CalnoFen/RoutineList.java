package CalnoFen;

import java.util.ArrayList;
import java.util.List;

/** The procedures found by CoreConnection.getRoutines. */
class RoutineList
{
	private final List<RoutineInfo> routines = new ArrayList<RoutineInfo>();

	public void add(RoutineInfo routine)
	{
		routines.add(routine);
	}

	public RoutineInfo[] toArray()
	{
		return routines.toArray(new RoutineInfo[0]);
	}
}
