package CalnoFen;

import java.util.Map;
import java.util.TreeMap;
import java.util.function.Supplier;

/**
 * Finds the scalar function of the local SQL engine by its SQL name (case-insensitive).
 */
public final class FunctionRegistry
{
	private static final Map<String, Supplier<MathFunction>> functions = new TreeMap<String, Supplier<MathFunction>>(String.CASE_INSENSITIVE_ORDER);

	static
	{
		register(AtanFunction::new);
		register(TanFunction::new);
		register(SinFunction::new);
		register(PowerFunction::new);
		register(SquareFunction::new);
		register(SignFunction::new);
		register(RandomFunction::new);
		register(SubstringFunction::new);
		register(SplitFunction::new);
		register(StartsWithFunction::new);
		register(QuoteNameFunction::new);
		register(ConcatFunction::new);
		register(ReplaceFunction::new);
		register(TextEncodeFunction::new);
		register(TextDecodeFunction::new);
		register(DateTruncFunction::new);
		register(DateTruncFunction2::new);
		register(FromDaysFunction::new);
		register(ToDaysFunction::new);
		register(LastDayOfWeekFunction::new);
		register(SecondFunction::new);
		register(WeekFunction::new);
		register(SysUtcDateTimeFunction::new);
		register(RowNumberFunction::new);
		register(AbsFunction::new);
		register(CeilingFunction::new);
		register(DateAddFunction2::new);
		register(LocateFunction::new);
		register(() -> new TimeDiffFunction(null));
		register(() -> new SubstringIndexFunction(null));
		register(() -> new NextNWeeksFunction(null));
	}

	private FunctionRegistry()
	{
	}

	/** Registers a function under the name its instances report. */
	public static synchronized void register(Supplier<MathFunction> factory)
	{
		functions.put(factory.get().getName(), factory);
	}

	/** A new instance of the function with this SQL name, or null if there is none. */
	public static synchronized MathFunction lookup(String name)
	{
		Supplier<MathFunction> factory = name == null ? null : functions.get(name);
		return factory == null ? null : factory.get();
	}

	public static synchronized boolean isFunction(String name)
	{
		return name != null && functions.containsKey(name);
	}
}
