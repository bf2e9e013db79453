/*
 * Holds a fixed catalogue of table and view definitions, each with a title, a description and
 * string flags saying whether it can be inserted, updated or deleted. The flat string arrays built
 * by addTableDefinitions are turned into per-title property maps once, in the static initializer,
 * when the class is first used. Two static collections are shared by every caller: an ordered list
 * of titles and a map keyed by lower-cased title. getTableNames and getTableProperties only read
 * these collections, so everything they return comes from that single startup pass.
 */
package CalnoFen;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

// Each entry is an array of strings holding name-value attribute pairs.
// The first element gives the kind (TABLE or VIEW), followed by the "title" pair.
public class QbxmlTableDefinitions
{

    // Hash of hashes (of strings)
    private static Hashtable<String, Hashtable<String, String>> tableProperties = new Hashtable<String, Hashtable<String, String>>();
    /**
     * Keeps titles with their original case, in the order addTableDefinitions adds them; a title
     * repeated across entries would be listed twice here, while the lower-cased map below would
     * keep only the later entry.
     */
    private static List<String> tableNames = new ArrayList<String>();

    static {
        // Scratch list used only during class initialization; once each array has been turned into
        // a map, it is no longer referenced.
        List<String[]> list = new ArrayList<String[]>();
        // Runs once, under the JVM's class-initialization lock, so both static collections are
        // fully built before any static method can read them.
        addTableDefinitions(list);
        // Each array becomes its own Hashtable, so changing the flags in one entry has no effect
        // on another entry's map.
        for (String[] entry : list) {
            // Hashtable rejects null keys and values, so a null element anywhere in an entry would
            // throw here and abort class initialization.
            Hashtable<String, String> props = new Hashtable<String, String>();
            // Element 0 is the kind (TABLE or VIEW) and has no name of its own, so it is stored
            // under the fixed key "type" before the pair loop, which starts at index 1; a later
            // "type" pair in the same array would overwrite it.
            props.put("type", entry[0]);
            // Walks name-value pairs from index 1. For the Accounts array of 13 elements, i takes
            // the values 1, 3, 5, 7, 9 and 11, and at i = 11 the test 12 < 13 still holds; a
            // trailing name with no value is skipped by the i + 1 < length test instead of reading
            // past the end. The trailing commas in the array initializers add no elements.
            for (int i = 1; i + 1 < entry.length; i += 2) {
                // A name that appears twice in one array keeps its last value, since put replaces
                // the earlier one.
                props.put(entry[i], entry[i + 1]);
            }
            // Reads the title from the map just built; an entry without a "title" pair would add
            // null here and then fail on toLowerCase in the next line, so every entry must carry
            // one.
            tableNames.add(props.get("title"));
            // The key is lower-cased, which makes lookups case-insensitive: "Accounts", "ACCOUNTS"
            // and "accounts" all map to the key "accounts". The stored map itself keeps the
            // original-case title.
            tableProperties.put(props.get("title").toLowerCase(), props);
        }
    }

    /** Titles of the built-in tables and views, in definition order. */
    public static List<String> getTableNames() {
        // Returns a new ArrayList on each call, so a caller that sorts or removes items cannot
        // change the shared list that later callers see. The order is definition order, not a sort
        // done by this code.
        return new ArrayList<String>(tableNames);
    }

    /** Table-level properties of a built-in table or view (type TABLE|VIEW, title, description, other:*), or null. */
    public static Hashtable<String, String> getTableProperties(String title) {
        // Lower-cases the argument the same way the keys were built, so "billpaymentchecks" finds
        // the BillPaymentChecks entry. An unknown title or a null argument yields null. The map
        // returned is the stored one, not a copy, so changes made through it are seen by later
        // lookups.
        return title == null ? null : tableProperties.get(title.toLowerCase());
    }

    /**
     * Only appends to the list it is given; the order of the add calls here becomes the order
     * returned by getTableNames. Every value is a string, including the flags, so callers receive
     * "true" or "false" as text rather than booleans.
     */
    private static void addTableDefinitions(List<String[]> tableAttributesList) {
        // Format of each entry is
        //   { (TABLE|VIEW), "title", name, additional name-value-pairs, }
        tableAttributesList.add(
                new String[]{"TABLE", "title", "Accounts",
                        "description", "Manages QuickBooks Accounts, allowing users to create, update, delete, and query account data. Ensure the QBXML Version is set to 6.0 or higher for updates.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // First VIEW entry. Unlike Accounts it has no "other:supportgetdeleted" pair, so its map
        // holds six keys (type, title, description and the three is* flags), and asking it for
        // "other:supportgetdeleted" returns null rather than "false".
        tableAttributesList.add(
                new String[]{"VIEW", "title", "BalanceSheetDetail",
                        "description", "Provides a detailed breakdown of the Balance Sheet, including individual account balances and changes over time.",
                        "other:isInsertable", "false",
                        "other:isUpdateable", "false",
                        "other:isDeletable", "false",
                }
        );
        // Read-only report view: every write flag is "false" and, as with the other balance-sheet
        // views, supportgetdeleted is absent, so a lookup by "balancesheetstandard" returns a
        // six-key map.
        tableAttributesList.add(
                new String[]{"VIEW", "title", "BalanceSheetStandard",
                        "description", "Generates a standard Balance Sheet report summarizing assets, liabilities, and equity.",
                        "other:isInsertable", "false",
                        "other:isUpdateable", "false",
                        "other:isDeletable", "false",
                }
        );
        // Same shape as the two preceding views; the three balance-sheet titles differ only in
        // their last word, so each needs its own lower-cased key to stay distinct.
        tableAttributesList.add(
                new String[]{"VIEW", "title", "BalanceSheetSummary",
                        "description", "Summarizes the key figures of the Balance Sheet in a concise report format.",
                        "other:isInsertable", "false",
                        "other:isUpdateable", "false",
                        "other:isDeletable", "false",
                }
        );
        // TABLE with all three write flags "true" plus supportgetdeleted, giving seven keys in its
        // map, the same count as Accounts.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "BillExpenseItems",
                        "desc", "Manages QuickBooks Bill Expense Line Items, supporting creation, updates, deletions, and queries for detailed expense tracking.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // The description text marks this view as deprecated, but nothing here reads that text:
        // the title is still listed by getTableNames and still found by getTableProperties.
        tableAttributesList.add(
                new String[]{"VIEW", "title", "BillingRate",
                        "description", "DEPRECATED. Use PayrollWageItems or PayrollItemDetail instead. Facilitates the querying of QuickBooks Billing Rates. Requires QBXML Version 6.0 or higher for compatibility.",
                        "other:isInsertable", "false",
                        "other:isUpdateable", "false",
                        "other:isDeletable", "false",
                }
        );
        // Full read-write table: isInsertable, isUpdateable and isDeletable are all "true", so
        // getTableProperties("billlineitems") returns these three strings together with
        // supportgetdeleted "true".
        tableAttributesList.add(
                new String[]{"TABLE", "title", "BillLineItems",
                        "description", "Handles creation, updates, deletion, and querying of individual line items associated with QuickBooks Bills.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // A VIEW that still carries "other:supportgetdeleted" "true"; the kind stored under "type"
        // and the presence of that flag are independent, so callers cannot infer one from the
        // other.
        tableAttributesList.add(
                new String[]{"VIEW", "title", "BillLinkedTransactions",
                        "description", "Enables querying of transactions linked to specific QuickBooks Bills, such as related payments or adjustments.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "false",
                        "other:isUpdateable", "false",
                        "other:isDeletable", "false",
                }
        );
        // The QBXML version requirement appears only inside the description string; no code in
        // this class parses or checks it.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "BillPaymentChecks",
                        "description", "Manages Bill Payment Checks in QuickBooks, including creating, updating, deleting, and querying checks. Requires QBXML Version 6.0 or higher for updates.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // Title differs from the previous one only by the AppliedTo suffix, so the two produce
        // separate keys, "billpaymentchecks" and "billpaymentchecksappliedto".
        tableAttributesList.add(
                new String[]{"TABLE", "title", "BillPaymentChecksAppliedTo",
                        "description", "Tracks the bill transactions to which Bill Payments are applied, with support for creating, updating, deleting, and querying aggregates. In a Bill Payment, each AppliedTo aggregate represents the Bill transaction to which this part of the payment is being applied.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // Mixed flags: insert and delete are "true" but isUpdateable is "false", so a caller
        // reading only isUpdateable sees the table as not updatable even though rows can be added
        // and removed.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "BillPaymentCreditCards",
                        "description", "Manages QuickBooks Bill Payments made via credit cards, including creation, updates, deletion, and queries.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "false",
                        "other:isDeletable", "true",
                }
        );
        // Its write flags are all "true", unlike the parent BillPaymentCreditCards entry where
        // isUpdateable is "false"; each entry's flags stand alone and nothing here derives child
        // flags from a parent.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "BillPaymentCreditCardsAppliedTo",
                        "description", "Tracks the application of credit card payments to specific Bill transactions, supporting creation, updates, deletion, and queries. In a Bill Payment, each AppliedTo aggregate represents the Bill transaction to which this part of the payment is being applied.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // Plain parent table for the bill-related entries above; its map has the usual seven keys.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "Bills",
                        "description", "Handles the management of QuickBooks Bills, including creating, updating, deleting, and querying data for expense tracking.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // Lowercase key "buildassemblies"; a lookup with any mix of case, such as
        // "BuildAssemblies", reaches this map.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "BuildAssemblies",
                        "description", "Manages Build Assembly transactions in QuickBooks, allowing users to insert, update, delete, and query assemblies for inventory management.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // isDeletable is "false" while insert and update are "true"; this is the first line-item
        // table in the catalogue that cannot be deleted, even though its parent BuildAssemblies
        // can.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "BuildAssemblyLineItems",
                        "description", "Supports creation and querying of individual line items within QuickBooks Build Assembly transactions.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "false",
                }
        );
        // Seven-key map with every flag "true"; the wording of the description does not affect the
        // flags, which are read separately.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "CheckExpenseItems",
                        "description", "Handles QuickBooks Check Expense Line Items, allowing users to create, update, delete, and query detailed expense records.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // Same flag set as CheckExpenseItems; the two line-item tables for checks are independent
        // entries with independent maps.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "CheckLineItems",
                        "description", "Supports management of individual line items within QuickBooks Checks, including creation, updates, deletion, and queries.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // Parent table for the two check line-item entries; all write flags are "true".
        tableAttributesList.add(
                new String[]{"TABLE", "title", "Checks",
                        "description", "Manages QuickBooks Checks, allowing users to create, update, delete, and query check transactions for financial tracking.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // Title "Class" is stored as the key "class"; since keys are plain strings, a title that
        // matches a Java keyword needs no special handling.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "Class",
                        "description", "Facilitates the management of QuickBooks Classes, including creating, updating, deleting, and querying classifications. Updates require QBXML Version 8.0 or higher.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // Read-only VIEW without a supportgetdeleted pair, so that flag comes back null from its
        // map.
        tableAttributesList.add(
                new String[]{"VIEW", "title", "CompanyInfo",
                        "description", "Queries detailed company information stored in QuickBooks, including company name, address, and settings.",
                        "other:isInsertable", "false",
                        "other:isUpdateable", "false",
                        "other:isDeletable", "false",
                }
        );
        // First of three credit-card-charge entries; their titles share a prefix but give distinct
        // lower-cased keys.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "CreditCardChargeExpenseItems",
                        "description", "Handles QuickBooks Credit Card Charge Expense Line Items, supporting creation, updates, deletion, and detailed queries.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // Same read-write flags as the expense-item entry above it.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "CreditCardChargeLineItems",
                        "description", "Manages individual line items associated with QuickBooks Credit Card Charges, including creation, updates, deletion, and queries.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // Parent table for the two charge line-item entries; every write flag is "true".
        tableAttributesList.add(
                new String[]{"TABLE", "title", "CreditCardCharges",
                        "description", "Manages QuickBooks Credit Card Charges, allowing users to create, update, delete, and query financial transactions.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // Credit-card-credit expense items; all write flags are "true".
        tableAttributesList.add(
                new String[]{"TABLE", "title", "CreditCardCreditExpenseItems",
                        "description", "Supports management of expense items associated with QuickBooks Credit Card Credits, including creation, updates, deletion, and queries.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // Line items for credit card credits, with the same flags as the expense items above.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "CreditCardCreditLineItems",
                        "description", "Handles individual line items within QuickBooks Credit Card Credits, supporting creation, updates, deletion, and queries.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // Parent entry for the credit-card-credit tables, with seven keys in its map.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "CreditCardCredits",
                        "description", "Manages QuickBooks Credit Card Credits, allowing users to create, update, delete, and query credit transactions for accurate accounting.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // Insert and delete "true", update "false"; with only the string flags to go on, a caller
        // sees this table as insertable and deletable but not updatable.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "CreditCardRefunds",
                        "description", "Facilitates the creation and querying of QuickBooks AR Credit Card Refund transactions for managing customer refunds.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "false",
                        "other:isDeletable", "true",
                }
        );
        // Credit memo line items, with all write flags "true".
        tableAttributesList.add(
                new String[]{"TABLE", "title", "CreditMemoLineItems",
                        "description", "Manages individual line items within QuickBooks Credit Memos, allowing creation, updates, deletion, and detailed queries.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // Linked-transactions VIEW: write flags "false" while supportgetdeleted is "true".
        tableAttributesList.add(
                new String[]{"VIEW", "title", "CreditMemoLinkedTransactions",
                        "description", "Enables querying of transactions linked to specific QuickBooks Credit Memos, such as associated payments or adjustments.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "false",
                        "other:isUpdateable", "false",
                        "other:isDeletable", "false",
                }
        );
        // Parent credit memo table; its key is "creditmemos", distinct from "creditmemolineitems"
        // though the two share a prefix.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "CreditMemos",
                        "description", "Manages QuickBooks Credit Memos, supporting creation, updates, deletion, and queries for issuing and tracking customer credits.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // The multi-currency condition is description text only; nothing in this class checks it,
        // and its flags are all "true".
        tableAttributesList.add(
                new String[]{"TABLE", "title", "Currency",
                        "description", "Handles QuickBooks currency management, including creation, updates, deletion, and querying of supported currencies. Requires QBXML Version 8.0 or higher, with multi-currency enabled.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // TABLE that has no supportgetdeleted pair, so that key's absence is not limited to views;
        // a lookup for it returns null.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "CustomColumns",
                        "description", "Create, update, delete, and query Quickbooks Custom Columns.",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // The edition and version limits exist only in the description string, and the title is
        // listed whatever environment is in use.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "CustomerContacts",
                        "description", "Manages QuickBooks Customer Contacts, allowing creation, updates, deletion, and queries for customer relationship management. Requires QBXML Version 12.0 or higher and is only available in QuickBooks editions 2016 and above.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // Insert and delete are "true", update is "false"; the stored flags, not the description
        // text, are what a caller receives.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "CustomerMessages",
                        "description", "Supports creating, deleting, and querying Customer Messages within QuickBooks to streamline communication.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "false",
                        "other:isDeletable", "true",
                }
        );
        // Deletion is off while insert and update are on, the same pattern as
        // BuildAssemblyLineItems.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "CustomerNotes",
                        "description", "Manages QuickBooks Customer Notes, allowing creation, updates, and queries for tracking customer-specific information. Requires QBXML Version 12.0 or higher.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "false",
                }
        );
        // Customers table with all three write flags "true".
        tableAttributesList.add(
                new String[]{"TABLE", "title", "Customers",
                        "description", "Handles QuickBooks Customers, supporting creation, updates, deletion, and queries for managing customer data effectively.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // isDeletable is "false" here while the parent Customers entry allows deletion; each
        // entry's flags are set independently.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "CustomerShippingAddresses",
                        "description", "Manages multiple shipping addresses for QuickBooks Customers, including creation, updates, deletion, and queries. Requires QBXML Version 12.0 or higher and is supported in QuickBooks 2013 and higher.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "false",
                }
        );
        // The flags allow insert and delete but not update.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "CustomerTypes",
                        "description", "Facilitates the management of QuickBooks Customer Types, supporting creation, updates, deletion, and queries to classify customers.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "false",
                        "other:isDeletable", "true",
                }
        );
        // The same insert/delete-only flag pattern as CustomerTypes.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "DateDrivenTerms",
                        "description", "Supports the creation, deletion, and querying of QuickBooks Date-Driven Terms for payment and invoice schedules.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "false",
                        "other:isDeletable", "true",
                }
        );
        // A VIEW without supportgetdeleted; as with the other views missing it, the map has six
        // keys.
        tableAttributesList.add(
                new String[]{"VIEW", "title", "DeletedEntities",
                        "description", "Queries entities deleted in QuickBooks, providing an audit trail for tracking removed records.",
                        "other:isInsertable", "false",
                        "other:isUpdateable", "false",
                        "other:isDeletable", "false",
                }
        );
        // Paired view with DeletedEntities; both are read-only and neither carries the
        // supportgetdeleted pair.
        tableAttributesList.add(
                new String[]{"VIEW", "title", "DeletedTransactions",
                        "description", "Queries transactions deleted in QuickBooks, offering insight into adjustments or corrections made in the system.",
                        "other:isInsertable", "false",
                        "other:isUpdateable", "false",
                        "other:isDeletable", "false",
                }
        );
        // Line items for deposits; the version note in the text is not enforced by this class, and
        // all flags are "true".
        tableAttributesList.add(
                new String[]{"TABLE", "title", "DepositLineItems",
                        "description", "Handles individual line items within QuickBooks Deposits, supporting creation, updates, deletion, and queries. Requires QBXML Version 7.0 or higher.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // Parent deposits table with seven keys.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "Deposits",
                        "description", "Manages QuickBooks Deposits, allowing users to create, update, delete, and query financial deposits. Requires QBXML Version 7.0 or higher for updates.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // Read-write table with every flag "true".
        tableAttributesList.add(
                new String[]{"TABLE", "title", "EmployeeEarnings",
                        "description", "Facilitates the management of QuickBooks Employee Earnings, supporting creation, updates, deletion, and queries for payroll tracking.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // Employees table with every flag "true".
        tableAttributesList.add(
                new String[]{"TABLE", "title", "Employees",
                        "description", "Manages QuickBooks Employees, allowing creation, updates, deletion, and queries for employee records and payroll data.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // Carries an extra "other:version" pair placed before the description; since pairs go into
        // a map, their position in the array does not matter and the map ends up with seven keys.
        tableAttributesList.add(
                new String[]{"VIEW", "title", "EmployeeStateTaxesDetail",
                        "other:version", "20",
                        "description", "Generates a detailed report on employee state taxes, including tax types and deductions.",
                        "other:isInsertable", "false",
                        "other:isUpdateable", "false",
                        "other:isDeletable", "false",
                }
        );
        // Estimate line items, all write flags "true".
        tableAttributesList.add(
                new String[]{"TABLE", "title", "EstimateLineItems",
                        "description", "Manages individual line items within QuickBooks Estimates, supporting creation, updates, deletion, and queries for sales planning.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // Linked-transactions VIEW: read-only, with supportgetdeleted "true".
        tableAttributesList.add(
                new String[]{"VIEW", "title", "EstimateLinkedTransactions",
                        "description", "Queries transactions linked to specific QuickBooks Estimates, such as associated invoices or adjustments.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "false",
                        "other:isUpdateable", "false",
                        "other:isDeletable", "false",
                }
        );
        // Parent estimates table with seven keys.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "Estimates",
                        "description", "Handles QuickBooks Estimates, including creation, updates, deletion, and queries for tracking potential sales.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // A VIEW with no supportgetdeleted pair; its key is "host".
        tableAttributesList.add(
                new String[]{"VIEW", "title", "Host",
                        "description", "Queries the QuickBooks host process, offering information about the system executing the current QuickBooks tasks.",
                        "other:isInsertable", "false",
                        "other:isUpdateable", "false",
                        "other:isDeletable", "false",
                }
        );
        // All write flags are "true", although the description mentions only creation and queries;
        // callers see the flags, not the prose.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "InventoryAdjustmentLineItems",
                        "description", "Manages individual line items within QuickBooks Inventory Adjustments, supporting creation and queries for stock control.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // Parent of the adjustment line items; every write flag is "true".
        tableAttributesList.add(
                new String[]{"TABLE", "title", "InventoryAdjustments",
                        "description", "Handles QuickBooks Inventory Adjustments, allowing creation, queries, and deletion to reconcile stock discrepancies.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // The edition and version condition is stored as text only; the flags remain "true".
        tableAttributesList.add(
                new String[]{"TABLE", "title", "InventorySites",
                        "description", "Manages QuickBooks Inventory Sites, including creation, updates, deletion, and queries. Available only in QuickBooks Enterprise with Advanced Inventory and QBXML Version 10.0 or higher.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // Invoice line items with all flags "true".
        tableAttributesList.add(
                new String[]{"TABLE", "title", "InvoiceLineItems",
                        "description", "Manages individual line items within QuickBooks Invoices, supporting creation, updates, deletion, and queries for billing details.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // Invoice linked-transactions VIEW with the usual read-only flags and supportgetdeleted
        // "true".
        tableAttributesList.add(
                new String[]{"VIEW", "title", "InvoiceLinkedTransactions",
                        "description", "Queries transactions linked to QuickBooks Invoices, such as payments or credits applied.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "false",
                        "other:isUpdateable", "false",
                        "other:isDeletable", "false",
                }
        );
        // Parent invoice table, giving a seven-key map under "invoices".
        tableAttributesList.add(
                new String[]{"TABLE", "title", "Invoices",
                        "description", "Handles QuickBooks Invoices, supporting creation, updates, deletion, and queries for billing and receivables tracking.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // Item line items, read-write.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "ItemLineItems",
                        "description", "Manages individual line items in QuickBooks Items, including creation, updates, deletion, and queries for detailed inventory tracking.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // Item receipt expense lines, read-write.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "ItemReceiptExpenseItems",
                        "description", "Handles QuickBooks Item Receipt Expense Line Items, supporting creation, updates, deletion, and queries for purchase expense tracking.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // Item receipt line items, read-write.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "ItemReceiptLineItems",
                        "description", "Manages individual line items within QuickBooks Item Receipts, supporting creation, updates, deletion, and queries for purchase tracking.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // Read-only VIEW that still reports supportgetdeleted "true".
        tableAttributesList.add(
                new String[]{"VIEW", "title", "ItemReceiptLinkedTransactions",
                        "description", "Queries transactions linked to QuickBooks Item Receipts, such as associated bills or credits.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "false",
                        "other:isUpdateable", "false",
                        "other:isDeletable", "false",
                }
        );
        // Parent item receipt table with seven keys.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "ItemReceipts",
                        "description", "Handles QuickBooks Item Receipts, supporting creation, updates, deletion, and queries for tracking goods received.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // Items table with all flags "true".
        tableAttributesList.add(
                new String[]{"TABLE", "title", "Items",
                        "description", "Manages QuickBooks Items, including creation, updates, deletion, and queries for inventory and service tracking.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // Although its description mentions creation and updates, the kind is VIEW and every write
        // flag is "false"; a caller checking the flags gets the read-only answer.
        tableAttributesList.add(
                new String[]{"VIEW", "title", "ItemSites",
                        "description", "Supports creation, updates, deletion, and queries of QuickBooks Item Sites for inventory management. Available in QuickBooks Enterprise with Advanced Inventory and QBXML Version 10.0 or higher.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "false",
                        "other:isUpdateable", "false",
                        "other:isDeletable", "false",
                }
        );
        // Insert and delete "true", update "false".
        tableAttributesList.add(
                new String[]{"TABLE", "title", "JobTypes",
                        "description", "Manages QuickBooks Job Types, supporting creation and queries to classify customer jobs for better project tracking.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "false",
                        "other:isDeletable", "true",
                }
        );
        // All flags are "true"; the restriction on editing lines is recorded only in the
        // description.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "JournalEntries",
                        "description", "Handles QuickBooks Journal Entries, supporting creation, updates, deletion, and queries for accounting adjustments. Note: Journal Entry Lines cannot be modified in existing entries.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // Journal entry lines, all flags "true".
        tableAttributesList.add(
                new String[]{"TABLE", "title", "JournalEntryLines",
                        "description", "Manages individual lines within QuickBooks Journal Entries, supporting creation, updates, deletion, and queries for detailed accounting entries.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // "Other Name" entities, read-write.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "OtherNames",
                        "description", "Manages QuickBooks 'Other Name' entities, allowing creation, updates, deletion, and queries for non-customer or vendor names.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // Insert and delete are on, update is off.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "PaymentMethods",
                        "description", "Handles QuickBooks Payment Methods, supporting creation, deletion, and queries for payment categorization.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "false",
                        "other:isDeletable", "true",
                }
        );
        // Another entry with the "other:version" pair; only the payroll and state-tax report views
        // in this list carry it.
        tableAttributesList.add(
                new String[]{"VIEW", "title", "PayrollItemDetail",
                        "other:version", "20",
                        "description", "Generates detailed payroll item reports, listing payroll transactions and their corresponding payroll items.",
                        "other:isInsertable", "false",
                        "other:isUpdateable", "false",
                        "other:isDeletable", "false",
                }
        );
        // Read-only payroll VIEW with supportgetdeleted "true" and no version pair.
        tableAttributesList.add(
                new String[]{"VIEW", "title", "PayrollNonWageItems",
                        "description", "Queries non-wage payroll items in QuickBooks, providing insight into additional payroll expenses or deductions.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "false",
                        "other:isUpdateable", "false",
                        "other:isDeletable", "false",
                }
        );
        // Report view with the version pair and no supportgetdeleted, so the two optional keys are
        // independent of each other.
        tableAttributesList.add(
                new String[]{"VIEW", "title", "PayrollReviewDetail",
                        "other:version", "20",
                        "description", "Produces detailed payroll review reports, showing how QuickBooks calculates taxes on paychecks and year-to-date transactions.",
                        "other:isInsertable", "false",
                        "other:isUpdateable", "false",
                        "other:isDeletable", "false",
                }
        );
        // Same optional keys as PayrollReviewDetail: a version pair is present and
        // supportgetdeleted is not.
        tableAttributesList.add(
                new String[]{"VIEW", "title", "PayrollTransactionDetail",
                        "other:version", "20",
                        "description", "Generates detailed payroll transaction reports, showing line-item details for all payroll transactions.",
                        "other:isInsertable", "false",
                        "other:isUpdateable", "false",
                        "other:isDeletable", "false",
                }
        );
        // Last of the report views that carry the version pair; its map has seven keys.
        tableAttributesList.add(
                new String[]{"VIEW", "title", "PayrollTransactionsByPayee",
                        "other:version", "20",
                        "description", "Creates payroll transaction reports grouped by payee, offering insights into payment patterns and amounts.",
                        "other:isInsertable", "false",
                        "other:isUpdateable", "false",
                        "other:isDeletable", "false",
                }
        );
        // Only isInsertable is "true"; update and delete are both "false".
        tableAttributesList.add(
                new String[]{"TABLE", "title", "PayrollWageItems",
                        "description", "Manages QuickBooks Wage Payroll Items, supporting creation and queries to streamline wage-based payroll processing.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "false",
                        "other:isDeletable", "false",
                }
        );
        // Read-only VIEW with no supportgetdeleted, giving a six-key map.
        tableAttributesList.add(
                new String[]{"VIEW", "title", "Preferences",
                        "description", "Queries QuickBooks company file preferences to retrieve user-defined settings and configurations.",
                        "other:isInsertable", "false",
                        "other:isUpdateable", "false",
                        "other:isDeletable", "false",
                }
        );
        // isDeletable is "false"; its description points deletions to PriceLevels, but this class
        // does not redirect between entries.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "PriceLevelPerItem",
                        "description", "Manages Per-Item Price Levels in QuickBooks, allowing creation and queries of individual item pricing for specific customers. Available in QuickBooks Premier and Enterprise with QBXML Version 4.0 or higher. In addition to adding Per-Item Price Levels, you can also add Price Levels from this table. To delete Price Levels, you must use the PriceLevels table.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "false",
                }
        );
        // Every write flag is "true"; PriceLevels and PriceLevelPerItem are separate keys, and
        // neither map refers to the other.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "PriceLevels",
                        "description", "Handles QuickBooks Price Levels, supporting creation, deletion, and queries for fixed-percentage pricing adjustments to a wide range of customers or items. You can add and delete Price Levels from this table, but you can only add fixed-percentage Price Levels. To add more specific per-item price levels, use the PriceLevelPerItem table. This table requires QBXML Version 4.0 or higher.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );

        // First of two profit-and-loss report views, both read-only and without supportgetdeleted.
        tableAttributesList.add(
                new String[]{"VIEW", "title", "ProfitAndLossDetail",
                        "description", "Generates detailed Profit and Loss reports, providing in-depth financial analysis.",
                        "other:isInsertable", "false",
                        "other:isUpdateable", "false",
                        "other:isDeletable", "false",
                }
        );
        // Second profit-and-loss view, with the same six keys.
        tableAttributesList.add(
                new String[]{"VIEW", "title", "ProfitAndLossStandard",
                        "description", "Creates year-to-date Profit and Loss comparison reports, offering insights into financial performance over time.",
                        "other:isInsertable", "false",
                        "other:isUpdateable", "false",
                        "other:isDeletable", "false",
                }
        );
        // Purchase order line items, read-write.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "PurchaseOrderLineItems",
                        "description", "Manages individual line items in QuickBooks Purchase Orders, supporting creation, updates, deletion, and queries for procurement tracking.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // Read-only linked-transactions VIEW with supportgetdeleted "true".
        tableAttributesList.add(
                new String[]{"VIEW", "title", "PurchaseOrderLinkedTransactions",
                        "description", "Queries transactions linked to QuickBooks Purchase Orders, such as receipts or bills.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "false",
                        "other:isUpdateable", "false",
                        "other:isDeletable", "false",
                }
        );
        // Parent purchase order table with seven keys.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "PurchaseOrders",
                        "description", "Handles QuickBooks Purchase Orders, supporting creation, updates, deletion, and queries for supplier management.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // Read-write table; the version note is text only.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "ReceivePayments",
                        "description", "Manages QuickBooks Receive Payment transactions, supporting creation, updates, deletion, and queries for customer payments. Requires QBXML Version 6.0 or higher.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // All flags are "true"; the description leaves out deletion, but isDeletable is still
        // stored as "true".
        tableAttributesList.add(
                new String[]{"TABLE", "title", "ReceivePaymentsAppliedTo",
                        "description", "Tracks individual transactions to which a QuickBooks Receive Payment is applied, supporting creation, updates, and queries. In a Receive Payment, each AppliedTo aggregate represents the transaction to which this part of the payment is being applied. Requires QBXML Version 6.0 or higher.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // A report VIEW without supportgetdeleted.
        tableAttributesList.add(
                new String[]{"VIEW", "title", "ReceivePaymentToDeposit",
                        "description", "Generates reports of payments received and ready to be deposited in QuickBooks.",
                        "other:isInsertable", "false",
                        "other:isUpdateable", "false",
                        "other:isDeletable", "false",
                }
        );
        // Sales order line items, read-write.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "SalesOrderLineItems",
                        "description", "Manages individual line items in QuickBooks Sales Orders, supporting creation, updates, deletion, and queries for order management.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // Read-only linked-transactions VIEW with supportgetdeleted "true".
        tableAttributesList.add(
                new String[]{"VIEW", "title", "SalesOrderLinkedTransactions",
                        "description", "Queries transactions linked to QuickBooks Sales Orders, such as associated invoices or shipments.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "false",
                        "other:isUpdateable", "false",
                        "other:isDeletable", "false",
                }
        );
        // Parent sales order table.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "SalesOrders",
                        "description", "Handles QuickBooks Sales Orders, supporting creation, updates, deletion, and queries for tracking customer orders.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // Sales receipt line items, read-write.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "SalesReceiptLineItems",
                        "description", "Manages individual line items in QuickBooks Sales Receipts, supporting creation, updates, deletion, and queries for detailed sales tracking.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // Parent sales receipt table with seven keys.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "SalesReceipts",
                        "description", "Handles QuickBooks Sales Receipts, supporting creation, updates, deletion, and queries for tracking point-of-sale transactions.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // Sales reps table, all flags "true".
        tableAttributesList.add(
                new String[]{"TABLE", "title", "SalesReps",
                        "description", "Manages QuickBooks Sales Representatives, allowing creation, updates, deletion, and queries for tracking sales activities.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // Sales tax codes, all flags "true".
        tableAttributesList.add(
                new String[]{"TABLE", "title", "SalesTaxCodes",
                        "description", "Handles QuickBooks Sales Tax Codes, supporting creation, updates, deletion, and queries for tax categorization.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // Sales tax items, all flags "true".
        tableAttributesList.add(
                new String[]{"TABLE", "title", "SalesTaxItems",
                        "description", "Manages QuickBooks Sales Tax Items, supporting creation, updates, deletion, and queries for tax calculations on invoices and sales.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // A VIEW holding line items; its kind is read-only, unlike most line-item entries, which
        // are tables.
        tableAttributesList.add(
                new String[]{"VIEW", "title", "SalesTaxPaymentCheckLineItems",
                        "description", "Supports querying of individual line items within QuickBooks Sales Tax Payment Check transactions.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "false",
                        "other:isUpdateable", "false",
                        "other:isDeletable", "false",
                }
        );
        // A TABLE whose only "true" write flag is isDeletable; the kind "TABLE" by itself does not
        // mean rows can be inserted.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "SalesTaxPaymentChecks",
                        "description", "Manages QuickBooks Sales Tax Payment Checks.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "false",
                        "other:isUpdateable", "false",
                        "other:isDeletable", "true",
                }
        );
        // The description lists updates, but isUpdateable is "false"; callers that check the flag
        // get "false".
        tableAttributesList.add(
                new String[]{"TABLE", "title", "ShippingMethods",
                        "description", "Manages QuickBooks Shipping Methods, supporting creation, updates, deletion, and queries for shipping-related information.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "false",
                        "other:isDeletable", "true",
                }
        );
        // Same flags as ShippingMethods: insert and delete on, update off.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "StandardTerms",
                        "description", "Handles QuickBooks Standard Terms, allowing creation, updates, deletion, and queries for payment terms configuration.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "false",
                        "other:isDeletable", "true",
                }
        );
        // Read-only linked-transactions VIEW.
        tableAttributesList.add(
                new String[]{"VIEW", "title", "StatementChargeLinkedTransactions",
                        "description", "Queries transactions linked to QuickBooks Statement Charges, such as associated payments or invoices.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "false",
                        "other:isUpdateable", "false",
                        "other:isDeletable", "false",
                }
        );
        // Statement charges, all flags "true".
        tableAttributesList.add(
                new String[]{"TABLE", "title", "StatementCharges",
                        "description", "Manages QuickBooks Statement Charges, supporting creation, updates, deletion, and queries for customer billing statements.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // Read-only VIEW that still has supportgetdeleted "true".
        tableAttributesList.add(
                new String[]{"VIEW", "title", "Templates",
                        "description", "Queries QuickBooks templates for transactions, invoices, or reports, enabling customization and standardization.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "false",
                        "other:isUpdateable", "false",
                        "other:isDeletable", "false",
                }
        );
        // Time tracking table, all flags "true".
        tableAttributesList.add(
                new String[]{"TABLE", "title", "TimeTracking",
                        "description", "Manages QuickBooks Time Tracking events, supporting creation, updates, deletion, and queries for employee or job time entries.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        tableAttributesList.add(
                new String[]{"TABLE", "title", "ToDo",
                        "description", "Handles QuickBooks To-Do entries, supporting creation, updates, deletion, and queries for task management.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // Read-only VIEW; the list of searchable fields lives only in the description text.
        tableAttributesList.add(
                new String[]{"VIEW", "title", "Transactions",
                        "description", "Queries QuickBooks transactions by type, entity, account, or other attributes, providing detailed financial activity tracking. You can search Transactions using a number of values including Type, Entity, Account, ReferenceNumber, Item, Class, Date, and TimeModified.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "false",
                        "other:isUpdateable", "false",
                        "other:isDeletable", "false",
                }
        );
        // Insert and update are "false", delete is "true".
        tableAttributesList.add(
                new String[]{"TABLE", "title", "TransferInventory",
                        "description", "Manages QuickBooks Inventory Transfers, supporting queries and deletion for inventory movement tracking. Available in QuickBooks Enterprise with Advanced Inventory.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "false",
                        "other:isUpdateable", "false",
                        "other:isDeletable", "true",
                }
        );
        // Insert only, the reverse of its parent TransferInventory, which allows only deletion.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "TransferInventoryLineItems",
                        "description", "Handles individual line items within QuickBooks Inventory Transfers, supporting creation and queries for detailed inventory tracking.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "false",
                        "other:isDeletable", "false",
                }
        );
        // Insert and update are on, delete is off.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "Transfers",
                        "description", "Manages QuickBooks Transfers, supporting creation, updates, and queries for tracking movement of funds between accounts. Requires QBXML Version 12.0 or higher.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "false",
                }
        );
        // All flags are "true"; the other units-of-measure entries that follow differ from it.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "UnitOfMeasure",
                        "description", "Handles QuickBooks Units of Measure, supporting creation, updates, deletion, and queries. Requires QBXML Version 7.0 or higher.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // Insert only, unlike the parent UnitOfMeasure, which allows all three.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "UnitOfMeasureDefaultUnits",
                        "description", "Manages default units within QuickBooks Units of Measure, supporting creation and queries for streamlined measurement configurations. Requires QBXML Version 7.0 or higher.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "false",
                        "other:isDeletable", "false",
                }
        );
        // Same insert-only flags as UnitOfMeasureDefaultUnits.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "UnitOfMeasureRelatedUnits",
                        "description", "Handles related units in QuickBooks Units of Measure, supporting creation and queries for complex measurement systems. Requires QBXML Version 7.0 or higher.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "false",
                        "other:isDeletable", "false",
                }
        );
        // Insert and delete are "true", update is "false".
        tableAttributesList.add(
                new String[]{"TABLE", "title", "VehicleMileage",
                        "description", "Manages QuickBooks Vehicle Mileage, supporting creation, updates, deletion, and queries for mileage tracking. Requires QBXML Version 6.0 or higher.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "false",
                        "other:isDeletable", "true",
                }
        );
        // All flags are "true", unlike VehicleMileage, whose isUpdateable is "false".
        tableAttributesList.add(
                new String[]{"TABLE", "title", "Vehicles",
                        "description", "Manages QuickBooks Vehicles, supporting creation, updates, deletion, and queries for vehicle tracking used in mileage calculations.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // Vendor credit expense items, read-write.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "VendorCreditExpenseItems",
                        "description", "Handles QuickBooks Vendor Credit Expense Items, supporting creation, updates, deletion, and queries for tracking expenses linked to vendor credits.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // Vendor credit line items, read-write.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "VendorCreditLineItems",
                        "description", "Manages individual line items in QuickBooks Vendor Credits, supporting creation, updates, deletion, and queries for detailed vendor credit tracking.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // Read-only linked-transactions VIEW with supportgetdeleted "true".
        tableAttributesList.add(
                new String[]{"VIEW", "title", "VendorCreditLinkedTransactions",
                        "description", "Queries transactions linked to QuickBooks Vendor Credits, such as associated bills or payments.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "false",
                        "other:isUpdateable", "false",
                        "other:isDeletable", "false",
                }
        );
        // Parent vendor credit table with seven keys.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "VendorCredits",
                        "description", "Handles QuickBooks Vendor Credits, supporting creation, updates, deletion, and queries for managing vendor refunds or adjustments.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // Vendors table, all flags "true".
        tableAttributesList.add(
                new String[]{"TABLE", "title", "Vendors",
                        "description", "Manages QuickBooks Vendors, supporting creation, updates, deletion, and queries for supplier relationship management.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "true",
                        "other:isDeletable", "true",
                }
        );
        // Insert and delete are on, update is off.
        tableAttributesList.add(
                new String[]{"TABLE", "title", "VendorTypes",
                        "description", "Handles QuickBooks Vendor Types, allowing creation, deletion, and queries for categorizing vendors.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "true",
                        "other:isUpdateable", "false",
                        "other:isDeletable", "true",
                }
        );
        // Read-only VIEW with supportgetdeleted "true".
        tableAttributesList.add(
                new String[]{"VIEW", "title", "WorkersCompCodeLines",
                        "description", "Queries QuickBooks Workers Compensation Code details by line item, providing insight into specific payroll classifications.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "false",
                        "other:isUpdateable", "false",
                        "other:isDeletable", "false",
                }
        );
        // Last entry added, so "WorkersCompCodes" is the final element returned by getTableNames.
        tableAttributesList.add(
                new String[]{"VIEW", "title", "WorkersCompCodes",
                        "description", "Queries QuickBooks Workers Compensation Codes, providing an overview of payroll classifications. Requires QBXML Version 7.0 or higher.",
                        "other:supportgetdeleted", "true",
                        "other:isInsertable", "false",
                        "other:isUpdateable", "false",
                        "other:isDeletable", "false",
                }
        );
    }
}
