package com.google.firebase.icing;

public final class R {

    private R() {
    }

    public static final class styleable {
        public static final int[] AppDataSearch = new int[0];
        public static final int Corpus_contentProviderUri = 0;
        public static final int Corpus_corpusId = 1;
        public static final int Corpus_corpusVersion = 2;
        public static final int Corpus_documentMaxAgeSecs = 3;
        public static final int Corpus_perAccountTemplate = 4;
        public static final int Corpus_schemaOrgType = 5;
        public static final int Corpus_semanticallySearchable = 6;
        public static final int Corpus_trimmable = 7;
        public static final int[] Corpus = {2130968748, 2130968753, 2130968754, 2130968776, 2130969009, 2130969026, 2130969045, 2130969190};
        public static final int FeatureParam_paramName = 0;
        public static final int FeatureParam_paramValue = 1;
        public static final int[] FeatureParam = {2130969002, 2130969003};
        public static final int GlobalSearchCorpus_allowShortcuts = 0;
        public static final int[] GlobalSearchCorpus = {2130968616};
        public static final int GlobalSearchSection_sectionContent = 0;
        public static final int GlobalSearchSection_sectionType = 1;
        public static final int[] GlobalSearchSection = {2130969037, 2130969040};
        public static final int GlobalSearch_defaultIntentAction = 0;
        public static final int GlobalSearch_defaultIntentActivity = 1;
        public static final int GlobalSearch_defaultIntentData = 2;
        public static final int GlobalSearch_searchEnabled = 3;
        public static final int GlobalSearch_searchLabel = 4;
        public static final int GlobalSearch_settingsDescription = 5;
        public static final int[] GlobalSearch = {2130968760, 2130968761, 2130968762, 2130969032, 2130969035, 2130969046};
        public static final int IMECorpus_inputEnabled = 0;
        public static final int IMECorpus_sourceClass = 1;
        public static final int IMECorpus_toAddressesSection = 2;
        public static final int IMECorpus_userInputSection = 3;
        public static final int IMECorpus_userInputTag = 4;
        public static final int IMECorpus_userInputValue = 5;
        public static final int[] IMECorpus = {2130968867, 2130969061, 2130969180, 2130969193, 2130969194, 2130969195};
        public static final int SectionFeature_featureType = 0;
        public static final int[] SectionFeature = {2130968818};
        public static final int Section_indexPrefixes = 0;
        public static final int Section_noIndex = 1;
        public static final int Section_schemaOrgProperty = 2;
        public static final int Section_sectionFormat = 3;
        public static final int Section_sectionId = 4;
        public static final int Section_sectionWeight = 5;
        public static final int Section_subsectionSeparator = 6;
        public static final int[] Section = {2130968865, 2130968992, 2130969025, 2130969038, 2130969039, 2130969041, 2130969092};

        private styleable() {
        }
    }

    public static final class id {
        public static final int contact = 2131296569;
        public static final int date = 2131296587;
        public static final int demote_common_words = 2131296597;
        public static final int demote_rfc822_hostnames = 2131296598;
        public static final int email = 2131296655;
        public static final int html = 2131296769;
        public static final int icon_uri = 2131296773;
        public static final int index_entity_types = 2131296784;
        public static final int instant_message = 2131296793;
        public static final int intent_action = 2131296794;
        public static final int intent_activity = 2131296795;
        public static final int intent_data = 2131296796;
        public static final int intent_data_id = 2131296797;
        public static final int intent_extra_data = 2131296798;
        public static final int large_icon_uri = 2131296847;
        public static final int match_global_nicknames = 2131296951;
        public static final int omnibox_title_section = 2131297050;
        public static final int omnibox_url_section = 2131297051;
        public static final int plain = 2131297064;
        public static final int rfc822 = 2131297127;
        public static final int text1 = 2131297311;
        public static final int text2 = 2131297312;
        public static final int thing_proto = 2131297342;
        public static final int url = 2131297595;

        private id() {
        }
    }

    public static final class attr {
        public static final int allowShortcuts = 2130968616;
        public static final int contentProviderUri = 2130968748;
        public static final int corpusId = 2130968753;
        public static final int corpusVersion = 2130968754;
        public static final int defaultIntentAction = 2130968760;
        public static final int defaultIntentActivity = 2130968761;
        public static final int defaultIntentData = 2130968762;
        public static final int documentMaxAgeSecs = 2130968776;
        public static final int featureType = 2130968818;
        public static final int indexPrefixes = 2130968865;
        public static final int inputEnabled = 2130968867;
        public static final int noIndex = 2130968992;
        public static final int paramName = 2130969002;
        public static final int paramValue = 2130969003;
        public static final int perAccountTemplate = 2130969009;
        public static final int schemaOrgProperty = 2130969025;
        public static final int schemaOrgType = 2130969026;
        public static final int searchEnabled = 2130969032;
        public static final int searchLabel = 2130969035;
        public static final int sectionContent = 2130969037;
        public static final int sectionFormat = 2130969038;
        public static final int sectionId = 2130969039;
        public static final int sectionType = 2130969040;
        public static final int sectionWeight = 2130969041;
        public static final int semanticallySearchable = 2130969045;
        public static final int settingsDescription = 2130969046;
        public static final int sourceClass = 2130969061;
        public static final int subsectionSeparator = 2130969092;
        public static final int toAddressesSection = 2130969180;
        public static final int trimmable = 2130969190;
        public static final int userInputSection = 2130969193;
        public static final int userInputTag = 2130969194;
        public static final int userInputValue = 2130969195;

        private attr() {
        }
    }
}
