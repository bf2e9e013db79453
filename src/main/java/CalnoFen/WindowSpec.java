package CalnoFen;

/**
 * The OVER clause of a window function call: PARTITION BY expressions and ORDER BY keys.
 */
public class WindowSpec implements Copyable
{
	private final ColumnList<Expression> partitionBy;
	private final ColumnList<QueryHandle> orderBy;
	private final WindowFrameSpec frame;

	public WindowSpec(ColumnList<Expression> partitionBy, ColumnList<QueryHandle> orderBy)
	{
		this(partitionBy, orderBy, null);
	}

	/**
	 * @param frame the ROWS/RANGE frame, null for the default one
	 */
	public WindowSpec(ColumnList<Expression> partitionBy, ColumnList<QueryHandle> orderBy, WindowFrameSpec frame)
	{
		this.partitionBy = partitionBy == null ? new ColumnList<Expression>() : partitionBy;
		this.orderBy = orderBy == null ? new ColumnList<QueryHandle>() : orderBy;
		this.frame = frame;
	}

	public WindowFrameSpec getFrame()
	{
		return frame;
	}

	public ColumnList<Expression> getPartitionBy()
	{
		return partitionBy;
	}

	public ColumnList<QueryHandle> getOrderBy()
	{
		return orderBy;
	}

	@Override
	public Object clone()
	{
		return new WindowSpec((ColumnList<Expression>) partitionBy.clone(), (ColumnList<QueryHandle>) orderBy.clone(), frame);
	}

	/** The bounds of the frame clause as written (empty without one). */
	public java.util.List<FrameBound> getItems()
	{
		java.util.List<FrameBound> items = new java.util.ArrayList<FrameBound>();
		if (frame != null)
		{
			if (frame.getStart() != null)
				items.add(frame.getStart());
			if (frame.getEnd() != null)
				items.add(frame.getEnd());
		}
		return items;
	}
}
