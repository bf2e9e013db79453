package CalnoFen;

/**
 * How a received payment is applied, as its AutoApply element (AutoApplyProperty) is rendered from it: the mode
 * (0 not set, 1 not auto-applied, 2 auto-applied, 3 custom) and, for a custom payment, its AppliedTo collection.
 */
class PaymentOptions
{
	int autoApplyMode;
	QueryField appliedTo;
}
