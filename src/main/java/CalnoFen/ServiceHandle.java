package CalnoFen;

/**
 * Marker interface for services.
 */
public interface ServiceHandle extends BaseService 
{
   
}
