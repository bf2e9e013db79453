package CalnoFen;

class DefaultComponent extends BaseComponent {}
