package CalnoFen;

/**
 * Typed keys of the connection/engine settings read through the connection (getBoolean, getInt, getString ...).
 */
enum ConfigKey
{
    AllowOptimizeDeletesWithoutKey,
    AllowQueryPassThroughForSP,
    BatchOperationMode,
    CreateSchemaProcedures,
    DeleteOptimizationBehavior,
    FlexibleSchema,
    MAX_PACKET_SIZE,
    MaximumRequestRetries,
    PageBufferMaxPages,
    RebuildExecIntoCall,
    RebuildSPIntoCall,
    SourceResolvesFunctions,
    SupportDeleteAll,
    SupportSchemaOnlyQuery,
    UseStoredProcedureIdentifiers
}
